/*
 * Builds signed requests for the bus QR screen. Each public method puts its parameters into a
 * key-sorted map, wraps the map in a RequestBaseBean, signs it with SignUtils and hands the
 * NetWorkManager call to the inherited launchOnlyResult, which passes the result to onSuccess or
 * an ApiException to onFailed. Only the QR code fetch sends parameters; the other four sign an
 * empty map.
 */
package com.welraria.bjfy.customer.ui.qr.bus

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.BalanceBean
import com.welraria.bjfy.customer.net.bean.SelfOnlineQrCodeBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.net.bean.qr.DefaultContractBean
import com.welraria.bjfy.customer.net.bean.qr.QRExceptionOrderBean
import com.welraria.bjfy.customer.net.bean.qr.RetryPayBean
import com.welraria.bjfy.customer.util.SignUtils
import com.welraria.bjfy.customer.util.UserManager
import com.zd.corelibrary.network.ApiException

class QrViewModel : BaseViewModel() {
    /**
     * This is the only method here that also takes onComplete, and it passes a trailing false by
     * position rather than by name.
     */
    fun fetchOnlineQrCode(
        onSuccess: (SelfOnlineQrCodeBean?) -> Unit,
        onFailed: (ApiException) -> Unit,
        onComplete: () -> Unit
    ) {
        launchOnlyResult({
            // sortedMapOf keeps keys in ascending order, so this map iterates as cardNo,
            // codePlatform, issureCode whatever order they are inserted in.
            val data = sortedMapOf<String, Any?>()
            val user = UserManager.getUser()
            // With no stored user, user?.cardNo is null and the key is still stored with a null
            // value, so the request goes out rather than failing here.
            data["cardNo"] = user?.cardNo
            data["issureCode"] = "00011364"
            data["codePlatform"] = "50023301"
            val requestBase = RequestBaseBean()
            requestBase.data = data
            // The sign is computed only after data is attached, because signRequest is given the
            // whole bean; setting data later would leave a sign computed without it.
            requestBase.sign = SignUtils.signRequest(requestBase)
            NetWorkManager.getInstance().fetchSelfOnlineQrCode(requestBase)
        }, onSuccess, onFailed, onComplete, false)
    }

    fun fetchDefaultContract(
        onSuccess: (DefaultContractBean?) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        launchOnlyResult({
            // No parameters are added, but the empty map is still wrapped and signed like any
            // other request.
            val data = sortedMapOf<String, Any?>()
            val requestBase = RequestBaseBean()
            requestBase.data = data
            requestBase.sign = SignUtils.signRequest(requestBase)
            NetWorkManager.getInstance().fetchDefaultContract(requestBase)
        }, onSuccess, onFailed, showLoading = false)
    }

    fun fetchExceptionOrders(
        onSuccess: (List<QRExceptionOrderBean>?) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        launchOnlyResult({
            val data = sortedMapOf<String, Any?>()
            val requestBase = RequestBaseBean()
            requestBase.data = data
            requestBase.sign = SignUtils.signRequest(requestBase)
            NetWorkManager.getInstance().fetchQRExceptionOrderList(requestBase)
        }, onSuccess, onFailed, showLoading = false)
    }

    fun retryPay(
        onSuccess: (RetryPayBean?) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        // This is the only call in this class that asks launchOnlyResult to show loading.
        launchOnlyResult({
            val data = sortedMapOf<String, Any?>()
            val requestBase = RequestBaseBean()
            requestBase.data = data
            requestBase.sign = SignUtils.signRequest(requestBase)
            NetWorkManager.getInstance().fetchRetryPay(requestBase)
        }, onSuccess, onFailed, showLoading = true)
    }

    /**
     * The balance reaches onSuccess as a nullable BalanceBean, so callers must handle null.
     */
    fun fetchBalance(
        onSuccess: (BalanceBean?) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        launchOnlyResult({
            val data = sortedMapOf<String, Any?>()
            val requestBase = RequestBaseBean()
            requestBase.data = data
            requestBase.sign = SignUtils.signRequest(requestBase)
            NetWorkManager.getInstance().fetchBalance(requestBase)
        }, onSuccess, onFailed, showLoading = false)
    }
}
