/*
 * Builds signed requests for a single order and runs each one through BaseViewModel's
 * launchOnlyResult, which passes the response to onSuccess and errors to onFailed where one is
 * given. Every method follows the same order: fill RequestBaseBean.data, compute sign from the
 * filled bean with SignUtils.signRequest, then make the NetWorkManager call. The signature covers
 * the data as it stands at signing time, so data must be complete before signing.
 */
package com.welraria.bjfy.customer.ui.mine.order

import com.blankj.utilcode.util.EncryptUtils
import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.ChargeBean
import com.welraria.bjfy.customer.net.bean.JourneyInfo
import com.welraria.bjfy.customer.net.bean.OrderStatusBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.welraria.bjfy.customer.util.UserManager
import com.zd.corelibrary.network.ApiException
import java.util.SortedMap

class OrderDetailViewModel : BaseViewModel() {

    fun loadOrderDetail(orderId: String?, onSuccess: (Any) -> Unit) {
        launchOnlyResult({
            // The sorted map keeps its keys in natural string order, so iteration order is the
            // same whatever order the entries are put in.
            val tMap: SortedMap<String, Any?> = sortedMapOf()
            tMap["orderId"] = orderId

            val requestBaseBean = RequestBaseBean()
            requestBaseBean.data = tMap
            // Signing must follow the data assignment, because changing data afterwards would
            // leave a signature that no longer matches it.
            requestBaseBean.sign = SignUtils.signRequest(requestBaseBean)
            NetWorkManager.getInstance().cancelCustomOrder(requestBaseBean)
        }, onSuccess)
    }

    fun loadOrderStatus(
        orderId: String?, onSuccess: (OrderStatusBean) -> Unit, onFailed: (ApiException) -> Unit
    ) {
        // Unlike loadOrderDetail, failures here reach the caller through onFailed.
        launchOnlyResult({
            val tMap: SortedMap<String, Any?> = sortedMapOf()
            tMap["orderId"] = orderId

            val requestBaseBean = RequestBaseBean()
            requestBaseBean.data = tMap
            requestBaseBean.sign = SignUtils.signRequest(requestBaseBean)

            NetWorkManager.getInstance().fetchOrderStatus(requestBaseBean)
        }, onSuccess, onFailed)
    }

    /**
     * 支付订单
     */
    fun payOrder(
        amount: Int,
        payChannel: String?, orderId: String?,
        onSuccess: (ChargeBean?) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        launchOnlyResult({
            val tMap: SortedMap<String, Any?> = sortedMapOf()
            // If no user is stored, the phone entry is null rather than missing.
            tMap["phone"] = UserManager.getUser()?.phone
            tMap["amount"] = amount
            tMap["orderId"] = orderId
            tMap["payChannel"] = payChannel
            tMap["businessType"] = "00"
            val requestBaseBean = RequestBaseBean()
            requestBaseBean.data = tMap
            requestBaseBean.sign = SignUtils.signRequest(requestBaseBean)
            NetWorkManager.getInstance().fetchCharge(requestBaseBean)
        }, onSuccess, onFailed)
    }

    /**
     * 提交密码
     */
    fun submitPassword(
        passWord: String,
        orderId: String?,
        onSuccess: (Any) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        // Passing showLoading = false runs this call without the loading indicator that the other
        // calls here use.
        launchOnlyResult({
            val requestBaseBean = RequestBaseBean()
            // The password is sent only as its MD5 hex string, written into the bean's own data
            // map rather than a new sorted map.
            requestBaseBean.data["passWord"] = EncryptUtils.encryptMD5ToString(passWord)
            requestBaseBean.data["orderId"] = orderId
            requestBaseBean.sign = SignUtils.signRequest(requestBaseBean)
            NetWorkManager.getInstance().checkAccountPassword(requestBaseBean)
        }, onSuccess, onFailed, showLoading = false)
    }

    fun loadJourneyInfo(orderId: String, onSuccess: (JourneyInfo) -> Unit, onFailed: (ApiException) -> Unit) {
        // The request is built and signed on the calling thread before launchOnlyResult starts,
        // and only the network call runs inside the block.
        val requestBaseBean = RequestBaseBean()
        requestBaseBean.data["orderId"] = orderId
        requestBaseBean.sign = SignUtils.signRequest(requestBaseBean)
        launchOnlyResult({
            NetWorkManager.getInstance().fetchJourneyInfo(requestBaseBean)
        }, onSuccess, onFailed, {})
    }
}
