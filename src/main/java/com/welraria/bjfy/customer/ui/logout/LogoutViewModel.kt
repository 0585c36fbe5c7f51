/*
 * Builds, signs and sends the verification-code and logout requests. Each method fills a
 * RequestBaseBean with only the fields its endpoint uses, signs it last, and passes the network
 * call to launchOnlyResult, which delivers the result to the caller's callbacks. sendLogoutCode
 * and confirmLogout both use businessType "07", so the code they send and check belongs to one
 * business type.
 */
package com.welraria.bjfy.customer.ui.logout

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.ReUnsubscribeBean
import com.welraria.bjfy.customer.net.bean.UserLogoutBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class LogoutViewModel : BaseViewModel() {
    fun sendLogoutCode(phone: String,
                       onSuccess: (Any?) -> Unit,
                       onFailed: (ApiException) -> Unit
    ) {
        launchOnlyResult(
                block = {
                    val data = sortedMapOf<String, Any?>("businessType" to "07")
                    val requestBaseBean = RequestBaseBean().apply {
                        this.phone = phone
                        this.data = data
                    }.apply {
                        // Signing runs in a second apply, after phone and data are set, so the
                        // signature is computed from the filled bean.
                        sign = SignUtils.signRequest(this)
                    }
                    NetWorkManager.getInstance().sendVerifyCode(requestBaseBean)
                },
                success = onSuccess,
                error = onFailed
        )
    }

    /**
     * No error callback is passed, so a failure gets whatever handling launchOnlyResult gives by
     * default, and onSuccess is not called.
     */
    fun queryUnsubscribe(onSuccess: (ReUnsubscribeBean) -> Unit) {
        launchOnlyResult(
            block = {
                val data = sortedMapOf<String, Any?>()
                val requestBaseBean = RequestBaseBean().apply {
                    // An empty sorted map is still assigned here, whereas queryUserLogout never
                    // sets data at all.
                    this.data = data
                }.apply {
                    sign = SignUtils.signRequest(this)
                }
                NetWorkManager.getInstance().fetchReUnsubscribe(requestBaseBean)
            },
            success = onSuccess
        )
    }

    fun queryUserLogout(onSuccess: (UserLogoutBean) -> Unit) {
        launchOnlyResult(
                block = {
                    val requestBaseBean = RequestBaseBean().apply {
                        sign = SignUtils.signRequest(this)
                    }
                    NetWorkManager.getInstance().fetchUserLogout(requestBaseBean)
                },
                success = onSuccess
        )
    }

    /**
     * sortedMapOf orders keys, so businessType precedes verifyCode whatever order they are written
     * in.
     */
    fun confirmLogout(phone: String, verifyCode: String, onSuccess: (Any?) -> Unit) {
        launchOnlyResult(
                block = {
                    val data = sortedMapOf<String, Any?>("verifyCode" to verifyCode, "businessType" to "07")
                    val requestBaseBean = RequestBaseBean().apply {
                        this.phone = phone
                        this.data = data
                    }.apply {
                        sign = SignUtils.signRequest(this)
                    }
                    NetWorkManager.getInstance().checkVerifyCode(requestBaseBean)
                },
                success = onSuccess
        )
    }
}
