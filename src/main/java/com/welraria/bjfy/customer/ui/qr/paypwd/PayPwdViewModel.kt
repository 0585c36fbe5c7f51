/*
 * Sends the MD5-hashed payment password, signed inside a RequestBaseBean, through
 * NetWorkManager.setPassword. It passes the result or ApiException to the caller.
 */
package com.welraria.bjfy.customer.ui.qr.paypwd

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class PayPwdViewModel : BaseViewModel() {
    fun submitPassword(passWord: String, onSuccess: (Any?) -> Unit, onFailed: (ApiException) -> Unit) {
        val body = sortedMapOf<String, Any?>()
        body["passWord"] = passWord
        // The request is built and signed as soon as submitPassword is called, before
        // launchOnlyResult receives the block that sends it.
        val request = RequestBaseBean().also { t: RequestBaseBean ->
            t.data = body
            t.sign =  SignUtils.signRequest(t)
        }
        launchOnlyResult({
            NetWorkManager.getInstance().setPassword(request)
        }, onSuccess, onFailed, complete = {

        })
    }

}
