/*
 * Sends the two account requests for AccountActivity: fetching the withdrawal info and cancelling
 * a pending withdrawal. Each builds a RequestBaseBean with an empty sorted data map, signs it with
 * SignUtils, and passes the network call to launchOnlyResult along with the caller's success and
 * failure callbacks.
 */
package com.welraria.bjfy.customer.ui.account

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.net.bean.qr.WithdrawUserInfo
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class AccountViewModel : BaseViewModel() {
    fun fetchWithdrawInfo(onSuccess: (WithdrawUserInfo) -> Unit, onFailed: (ApiException) -> Unit) {
        launchOnlyResult({
            val data = sortedMapOf<String, Any?>()
            val requestBaseBean = RequestBaseBean()
            requestBaseBean.data = data
            // The sign is computed after data is assigned, since signRequest receives the filled
            // bean.
            requestBaseBean.sign = SignUtils.signRequest(requestBaseBean)
            NetWorkManager.getInstance().fetchWithdrawUserInfo(requestBaseBean)
        }, onSuccess, onFailed)
    }

    /**
     * 撤销提现
     */
    fun cancelWithdraw(onSuccess: (Any?) -> Unit, onFailed: (ApiException) -> Unit) {

        launchOnlyResult({
            val data = sortedMapOf<String, Any?>()
            val requestBaseBean = RequestBaseBean()
            requestBaseBean.data = data
            requestBaseBean.sign = SignUtils.signRequest(requestBaseBean)
            NetWorkManager.getInstance().cancelWithdraw(requestBaseBean)
        }, onSuccess, onFailed)

    }

}
