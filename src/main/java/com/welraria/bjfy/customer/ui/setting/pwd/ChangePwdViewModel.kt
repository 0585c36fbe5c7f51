/*
 * Sends three signed requests used when changing a password: set a new password, send a
 * verification code to a phone, and check that code. Each method fills a key-sorted map, puts it
 * in a RequestBaseBean (adding the phone where needed), signs the bean last and makes the
 * NetWorkManager call inside launchOnlyResult, which passes the outcome to the caller's onSuccess
 * or onFailed callback.
 */
package com.welraria.bjfy.customer.ui.setting.pwd

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class ChangePwdViewModel : BaseViewModel() {
    /**
     * The new password goes as the single "passWord" data entry, and the sign is computed from the
     * bean only after data is assigned, so the signature is taken over the filled bean.
     */
    fun setNewPassword(passWord: String, onSuccess: (response: Any?) -> Unit, onFailed: (e: ApiException) -> Unit) {
        launchOnlyResult(
                block = {
                    val data = sortedMapOf<String, Any?>()
                    data["passWord"] = passWord
                    val body = RequestBaseBean()
                    body.data = data
                    body.sign = SignUtils.signRequest(body)
                    NetWorkManager.getInstance().fetchPassWord(body)
                },
                success = onSuccess,
                error = onFailed)
    }

    /**
     * 发送验证码
     */
    fun sendVerifyCode(phone: String, onSuccess: (response: Any?) -> Unit, onFailed: (e: ApiException) -> Unit) {
        launchOnlyResult(
                block = {
                    val data = sortedMapOf<String, Any?>()
                    data["businessType"] = "04"
                    val body = RequestBaseBean()
                    body.phone = phone
                    body.data = data
                    body.sign = SignUtils.signRequest(body)
                    NetWorkManager.getInstance().sendVerifyCode(body)
                },
                success = onSuccess,
                error = onFailed)
    }

    fun resetPasswordByCode(phone: String, verifyCode: String, onSuccess: (response: Any?) -> Unit, onFailed: (e: ApiException) -> Unit) {
        launchOnlyResult(
                block = {
                    val data = sortedMapOf<String, Any?>()
                    data["verifyCode"] = verifyCode
                    data["businessType"] = "04"
                    val bean = RequestBaseBean()
                    bean.phone = phone
                    bean.data = data
                    bean.sign = SignUtils.signRequest(bean)
                    return@launchOnlyResult NetWorkManager.getInstance().checkVerifyCode(bean)
                },
                success = onSuccess,
                error = onFailed,
                complete = {})
    }
}
