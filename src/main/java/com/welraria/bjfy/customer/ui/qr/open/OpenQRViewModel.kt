/*
 * Requests the card record for card type 01 with empty issuer and platform codes. It signs the
 * request, sends it through NetWorkManager, and hands the result or ApiException to the caller's
 * callbacks.
 */
package com.welraria.bjfy.customer.ui.qr.open

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.CardBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class OpenQRViewModel : BaseViewModel() {
    fun loadCardInfo(onSuccess: (CardBean?) -> Unit, onFailed: (ApiException) -> Unit) {
        launchOnlyResult({
            // sortedMapOf keeps keys in ascending order, so the body has the same key order
            // whatever order the entries are added in.
            val body = sortedMapOf<String, Any?>()
            body["cardType"] = "01"
            body["issureCode"] = ""
            body["codePlatform"] = ""
            val request: RequestBaseBean = RequestBaseBean().also { t: RequestBaseBean ->
                t.data = body
                t.sign =  SignUtils.signRequest(t)
            }
            NetWorkManager.getInstance().fetchCard(request)
        }, onSuccess, onFailed)
    }
}
