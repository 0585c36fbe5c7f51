/*
 * Drives a phone number change through three server calls: sending a verification code, checking
 * it, and submitting the old and new numbers. Each method builds a RequestBaseBean with a sorted
 * parameter map, signs it with SignUtils, and runs the network call through launchOnlyResult,
 * which hands the outcome to the caller's success or failed callback. The methods share no state,
 * so the caller decides the order of calls.
 */
package com.welraria.bjfy.customer.ui.setting.phone

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

/**
 * Description: 修改手机号VM
 */
class ChangePhoneViewModel : BaseViewModel() {
    /**
     * 发送验证码
     */
    fun sendCode(phone: String ,success: (Any?) -> Unit, failed: (ApiException) -> Unit) {

        // No loading flag or complete handler is passed, so launchOnlyResult's own defaults apply
        // here.
        launchOnlyResult(
            block = {
                val map = sortedMapOf<String, Any?>(
                    "businessType" to "05"
                )
                val req = RequestBaseBean().apply {
                    this.phone = phone
                    this.data = map
                    // Must stay last in the apply block so the signature is computed after phone
                    // and data are set.
                    this.sign = SignUtils.signRequest(this)
                }
                NetWorkManager.getInstance().sendVerifyCode(
                    req
                )
            }, success = success, error = failed
        )
    }

    /**
     * 校验验证码
     */
    fun verifyCode(
        phone: String,
        verifyCode: String,
        success: (Any?) -> Unit,
        failed: (ApiException) -> Unit,
        showLoading: Boolean
    ) {
        // The caller decides whether a loading indicator shows, and completion does nothing extra.
        launchOnlyResult(
            block = {
                val map = sortedMapOf<String, Any?>(
                    "verifyCode" to verifyCode,
                    "businessType" to "05"
                )
                val req = RequestBaseBean().apply {
                    this.phone = phone
                    // sortedMapOf keeps keys in alphabetical order, so businessType comes before
                    // verifyCode.
                    this.data = map
                    this.sign = SignUtils.signRequest(this)
                }
                NetWorkManager.getInstance().checkVerifyCode(
                    req
                )
            }, success = success, error = failed,
            complete = { },
            showLoading = showLoading
        )
    }

    //修改手机号
    fun changePhone(oldPhone: String,
                    newPhone: String,success: (Any?) -> Unit, failed: (ApiException) -> Unit){
        launchOnlyResult(
            block = {
                val map = sortedMapOf<String, Any?>(
                    "oldPhone" to oldPhone,
                    "newPhone" to newPhone,
                )
                val req = RequestBaseBean().apply {
                    // Unlike the code requests, phone is left unset, and both numbers travel only
                    // inside the signed data map.
                    this.data = map
                    this.sign = SignUtils.signRequest(this)
                }

                NetWorkManager.getInstance().updatePhone(
                    req
                )
            }, success = success, error = failed
        )
    }
}
