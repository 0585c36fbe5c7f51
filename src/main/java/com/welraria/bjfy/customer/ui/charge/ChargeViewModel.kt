/*
 * Builds signed requests for account top-up and balance lookup, and hands each one to
 * launchWithResult along with the caller's success and failure callbacks. Each method fills a
 * sorted parameter map, wraps it in a RequestBaseBean and signs the bean. Only after signing does
 * it call NetWorkManager, so the signature is made over the data that is sent.
 */
package com.welraria.bjfy.customer.ui.charge

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.BalanceBean
import com.welraria.bjfy.customer.net.bean.ChargeBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.welraria.bjfy.customer.util.UserManager
import com.zd.corelibrary.network.ApiException

/**
 * <pre>
 *     desc   : 账号充值
 * </pre>
 */
class ChargeViewModel : BaseViewModel() {

    /**
     * 充值
     *
     * @param amount       充值金额（元），报文中以分为单位（乘以100）
     * @param payChannel   支付通道
     */
    fun recharge(
        amount: Int,
        payChannel: String,
        businessType: String,
        cardNo: String,
        onSuccess: (ChargeBean) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        launchWithResult(
            {
                // sortedMapOf gives a TreeMap, so keys are iterated alphabetically (amount,
                // businessType, cardNo, payChannel, phone), whatever order they are put in below.
                val params = sortedMapOf<String, Any?>()
                // This is null when no user is stored, but the key is still put with a null value.
                params["phone"] = UserManager.instance.getUser()?.phone
                // The caller passes yuan and the request carries fen: 25 becomes 2500.
                params["amount"] = amount * 100
                params["payChannel"] = payChannel
                params["businessType"] = businessType
                params["cardNo"] = cardNo
                val requestBaseBean: RequestBaseBean =
                    RequestBaseBean()
                requestBaseBean.data = params
                // signRequest receives the whole bean, so data has to be assigned before this
                // call.
                requestBaseBean.sign = SignUtils.signRequest(requestBaseBean)
                NetWorkManager.getInstance().fetchCharge(requestBaseBean)
            },
            onSuccess = onSuccess,
            onFailed = onFailed
        )
    }

    /**
     * 查询余额
     */
    fun queryBalance(
        onSuccess: (BalanceBean) -> Unit,
        onFailed: (ApiException) -> Unit,
    ) {
        launchWithResult(
            {
                // The balance query carries no parameters, but the empty map is still wrapped and
                // signed the same way as a charge.
                val params = sortedMapOf<String, Any?>()
                val requestBaseBean: RequestBaseBean =
                    RequestBaseBean()
                requestBaseBean.data = params
                requestBaseBean.sign = SignUtils.signRequest(requestBaseBean)
                NetWorkManager.getInstance().fetchBalance(requestBaseBean)
            },
            onSuccess = onSuccess,
            onFailed = onFailed
        )
    }
}
