/*
 * Fetches the custom QR list. An empty sorted-map body goes into a signed RequestBaseBean, which
 * is sent through NetWorkManager inside launchOnlyResult. The result, any ApiException and
 * completion go to the caller's three callbacks.
 */
package com.welraria.bjfy.customer.ui.qr.custom

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.net.bean.qr.CustomQrBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class CustomQrViewModel : BaseViewModel() {

    fun loadCustomQrs(
        onSuccess: (ArrayList<CustomQrBean>) -> Unit,
        onFailed: (ApiException) -> Unit,
        onComplete: () -> Unit,
    ) {
        launchOnlyResult({
            val body1 = sortedMapOf<String, Any?>()
            // The sign is set only after data is assigned, so signRequest receives the request
            // with its empty body already attached.
            val request: RequestBaseBean = RequestBaseBean().also { t: RequestBaseBean ->
                t.data = body1
                t.sign =  SignUtils.signRequest(t)
            }
            NetWorkManager.getInstance().fetchCustomQrList(request)
        }, onSuccess, onFailed, onComplete, false)
    }
}
