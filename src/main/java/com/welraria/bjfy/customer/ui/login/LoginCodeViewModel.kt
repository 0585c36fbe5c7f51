/*
 * Builds signed requests for the code-login screen and passes each network call, with the caller's
 * success and failure callbacks, to launchOnlyResult. Both methods keep the same order: fill a
 * key-sorted data map, attach phone and map to a RequestBaseBean, sign the finished bean last so
 * every field is set when signRequest reads it, then call the endpoint.
 */
package com.welraria.bjfy.customer.ui.login

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.UserBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class LoginCodeViewModel : BaseViewModel() {
    fun verifyCode(
        phone: String, code: String,
        onSuccess: (UserBean) -> Unit, onFailed: (ApiException) -> Unit
    )  {
        launchOnlyResult({
            // sortedMapOf keeps keys in ascending order, so the map's order stays fixed no matter
            // the order of insertion.
            val cusMap = sortedMapOf<String, Any?>()
            cusMap["verifyCode"] = code
            // registrationID is an empty string here, while LoginViewModel sends the phone number
            // in this key.
            cusMap["registrationID"] = ""
            val bodyBean = RequestBaseBean()
            bodyBean.phone = phone
            bodyBean.data = cusMap
            bodyBean.sign = SignUtils.signRequest(bodyBean)
            NetWorkManager.getInstance().fetchUserAccount(bodyBean)
        }, onSuccess, onFailed)
    }

    fun sendCode(
        phone: String, onSuccess: (Any?) -> Unit, onFailed: (ApiException) -> Unit
    )  {
        launchOnlyResult({
            val cusMap = sortedMapOf<String, Any?>()
            cusMap["businessType"] = "03"
            val bodyBean = RequestBaseBean()
            bodyBean.phone = phone
            bodyBean.data = cusMap
            bodyBean.sign = SignUtils.signRequest(bodyBean)
            NetWorkManager.getInstance().sendVerifyCode(bodyBean)
        }, onSuccess, onFailed)
    }
}
