/*
 * Builds a signed request carrying the message id and runs it through launchOnlyResult, passing
 * the caller's callbacks straight through as the success and error handlers.
 */
package com.welraria.bjfy.customer.ui.home.auto

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.AutoInfo
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class AutoInfoViewModel : BaseViewModel() {
    fun fetchAutoInfo(messageId: String, onSuccess: (ArrayList<AutoInfo>?) -> Unit,
                      onFailed: (ApiException) -> Unit) {
        val request = RequestBaseBean().apply {
            data.put("messageId", messageId)
            // The signature is set only after messageId is put into data, so signRequest receives
            // the bean with its data already complete.
            sign = SignUtils.signRequest(this)
        }
        launchOnlyResult(
                block = { NetWorkManager.getInstance().fetchAutoInfoList(request) },
                success = onSuccess,
                error = onFailed,
                complete = {}
        )
    }
}
