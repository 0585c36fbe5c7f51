/*
 * Builds signed requests for a user's journey orders (paged list, detail, top-up charge and
 * account password check) and runs each one through BaseViewModel's launch helpers, which pass the
 * result or an ApiException to the caller's callbacks. Every method fills the data map of a
 * RequestBaseBean, sets its sign with SignUtils, and then calls NetWorkManager inside the launch
 * block.
 */
package com.welraria.bjfy.customer.ui.mine.order

import com.blankj.utilcode.util.EncryptUtils
import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.ChargeBean
import com.welraria.bjfy.customer.net.bean.Journey
import com.welraria.bjfy.customer.net.bean.JourneyInfo
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.welraria.bjfy.customer.util.UserManager
import com.zd.corelibrary.network.ApiException
import java.util.ArrayList

class MyOrderViewModel : BaseViewModel() {

    fun loadOrderList(
        orderType: String,
        orderTimeStart: String?,
        orderTimeEnd: String?,
        payStatuses: Array<Int>?,
        pageNum: Int?,
        onSuccess: ((ArrayList<Journey>) -> Unit),
        onFailed: ((ApiException) -> Unit),
        showLoading: Boolean,
    ) {
        val bean = RequestBaseBean()
        bean.data.put("orderType", orderType)
        // The time range is sent only when both ends are given; if only one is given, neither is
        // sent.
        if (orderTimeStart != null && orderTimeEnd != null) {
            bean.data.put("orderTimeStart", orderTimeStart)
            bean.data.put("orderTimeEnd", orderTimeEnd)
        }
        // A null or empty status array leaves the filter out.
        if (payStatuses?.isNotEmpty() == true) {
            bean.data.put("payStatuses", payStatuses)
        }

        // pageNum goes in even when it is null, and the page size is always 10.
        bean.data.put("pageNum", pageNum)
        bean.data.put("pageSize", 10)
        // The sign is set only after every data entry is in, so the bean passed to signRequest
        // already holds the full payload.
        bean.sign = SignUtils.signRequest(bean)
        launchWithResult(
            block = { NetWorkManager.instance.fetchJourneyList(bean) },
            onSuccess = onSuccess,
            onFailed = onFailed,
            {},
            showLoading = showLoading
        )
    }

    /**
     * 请求充值
     */
    fun requestCharge(
        amount: Int,
        payChannel: String?,
        orderId: String?,
        onSuccess: ((ChargeBean) -> Unit),
        onFailed: ((ApiException) -> Unit),
    ) {
        // The bean is built inside the block, so the user's phone is read when the coroutine runs,
        // and it is null if no user is stored.
        launchOnlyResult(
            block = {
                val map = sortedMapOf<String, Any?>()
                map["phone"] = UserManager.getUser()?.phone
                map["amount"] = amount
                map["orderId"] = orderId
                map["payChannel"] = payChannel
                map["businessType"] = "00"


                val bean = RequestBaseBean()
                bean.data = map
                bean.sign = SignUtils.signRequest(bean)
                NetWorkManager.instance.fetchCharge(bean)
            },
            onSuccess,
            onFailed
        )
    }


    fun loadOrderDetail(
        orderId: String,
        onSuccess: ((JourneyInfo) -> Unit),
        onFailed: ((ApiException) -> Unit),
        showLoading: Boolean,
    ) {
        val bean = RequestBaseBean()
        bean.data.put("orderId", orderId)
        bean.sign = SignUtils.signRequest(bean)
        launchWithResult(
            block = { NetWorkManager.instance.fetchJourneyInfo(bean) },
            onSuccess = onSuccess,
            onFailed = onFailed,
            {},
            showLoading = showLoading
        )
    }

    fun verifyPassword(
        passWord: String,
        orderId: String?,
        onSuccess: ((Any) -> Unit),
        onFailed: ((ApiException) -> Unit),
    ) {
        launchOnlyResult(
            block = {
                val bean = RequestBaseBean()
                bean.data.put("passWord", EncryptUtils.encryptMD5ToString(passWord))
                bean.data.put("orderId", orderId)
                bean.sign = SignUtils.signRequest(bean)
                NetWorkManager.instance.checkAccountPassword(bean)
            },
            onSuccess,
            onFailed,
            showLoading = false
        )
    }
}
