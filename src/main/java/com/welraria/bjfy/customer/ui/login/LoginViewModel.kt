/*
 * Exposes one method per login endpoint: sending, checking and using a verification code,
 * registering, and password login. Each builds a RequestBaseBean with a key-sorted data map, signs
 * the bean only after its other fields are set, and passes the network call with the caller's
 * callbacks to launchOnlyResult. The class stores no state of its own between calls.
 */
package com.welraria.bjfy.customer.ui.login

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.UserBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class LoginViewModel : BaseViewModel() {
    fun sendCode(
        phone: String,
        onSuccess: (Any?) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        // The body matches LoginCodeViewModel.sendCode, except data is set before phone; since
        // sign is computed after both, their order does not matter.
        launchOnlyResult({
            val cusMap = sortedMapOf<String, Any?>()
            cusMap["businessType"] = "03"
            val bodyBean = RequestBaseBean()
            bodyBean.data = cusMap
            bodyBean.phone = phone
            bodyBean.sign = SignUtils.signRequest(bodyBean)
            NetWorkManager.getInstance().sendVerifyCode(bodyBean)
        }, onSuccess, onFailed)
    }

    fun loginByCode(
        phone: String, code: String,
        onSuccess: (UserBean) -> Unit, onFailed: (ApiException) -> Unit
    ) {
        launchOnlyResult({
            val cusMap = sortedMapOf<String, Any?>()
            cusMap["verifyCode"] = code
            // registrationID carries the phone number here and in register.
            cusMap["registrationID"] = phone
            val bodyBean = RequestBaseBean()
            bodyBean.phone = phone
            bodyBean.data = cusMap
            bodyBean.sign = SignUtils.signRequest(bodyBean)
            NetWorkManager.getInstance().fetchUserSession(bodyBean)
        }, onSuccess, onFailed)
    }

    fun register(
        phone: String, code: String,
        onSuccess: (UserBean) -> Unit, onFailed: (ApiException) -> Unit
    ) {
        launchOnlyResult({
            val cusMap = sortedMapOf<String, Any?>()
            cusMap["verifyCode"] = code
            cusMap["registrationID"] = phone
            val bodyBean = RequestBaseBean()
            bodyBean.phone = phone
            bodyBean.data = cusMap
            bodyBean.sign = SignUtils.signRequest(bodyBean)
            // register sends the same body as loginByCode; only the endpoint differs,
            // fetchUserAccount here versus fetchUserSession there.
            NetWorkManager.getInstance().fetchUserAccount(bodyBean)
        }, onSuccess, onFailed)
    }

    fun checkCode(
        phone: String,
        verifyCode: String, onSuccess: (Any?) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        launchOnlyResult({
            val cusMap = sortedMapOf<String, Any?>()
            cusMap["verifyCode"] = verifyCode
            // checkCode alone sends both keys; with sorted keys, businessType comes before
            // verifyCode in the map.
            cusMap["businessType"] = "03"
            val bodyBean = RequestBaseBean()
            bodyBean.phone = phone
            bodyBean.data = cusMap
            bodyBean.sign = SignUtils.signRequest(bodyBean)
            NetWorkManager.getInstance().checkVerifyCode(bodyBean)
        }, onSuccess, onFailed)
    }

    /**
     * Sends no data map; userId and phone may be null and are signed as given. No failure
     * callback is passed.
     */
    fun loginByPassword(
        userId: String?, phone: String?,
        onSuccess: (Any?) -> Unit
    ) {
        launchOnlyResult({
            // userId is set through the constructor, and data is left as constructed before
            // signing.
            val bodyBean = RequestBaseBean(userId = userId)
            bodyBean.phone = phone
            bodyBean.sign = SignUtils.signRequest(bodyBean)
            NetWorkManager.getInstance().fetchUserLogin(bodyBean)
        }, onSuccess)
    }
}
