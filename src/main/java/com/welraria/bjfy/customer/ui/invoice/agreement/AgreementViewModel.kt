/*
 * Requests an agreement of a given type from the network layer through a signed request, then
 * passes the result or the ApiException to the caller's callbacks.
 */
package com.welraria.bjfy.customer.ui.invoice.agreement

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.Agreement
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class AgreementViewModel : BaseViewModel() {

    fun fetchAgreement(type: String, onSuccess: (Agreement?) -> Unit, onFailed: (ApiException) -> Unit) {
        RequestBaseBean().run {
            this.data["type"] = type
            // signRequest receives the bean only after the type is in its data map.
            sign = SignUtils.signRequest(this)
            // The final empty lambda adds no handling beyond the two callbacks.
            launchOnlyResult({ NetWorkManager.getInstance().fetchAgreement(this@run) },
                    onSuccess, onFailed, { })
        }
    }
}
