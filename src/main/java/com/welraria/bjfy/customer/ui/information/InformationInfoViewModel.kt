/*
 * Fetches one news item's detail: the view model builds a request bean holding the newsId, signs
 * it and runs the network call through launchWithResult, which routes the outcome to the caller's
 * success or failure callback.
 */
package com.welraria.bjfy.customer.ui.information

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.Information
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class InformationInfoViewModel : BaseViewModel() {

    fun fetchInformation(
        newsId: String,
        onSuccess: (Information) -> Unit,
        onFailed: (ApiException) -> Unit,
    ) {
        val info = RequestBaseBean()

        info.data.put("newsId", newsId)

        // Signing happens after newsId is put into the data, so the signer receives the bean with
        // the id already in it.
        info.sign = SignUtils.signRequest(info)

        launchWithResult(
            block = { NetWorkManager.getInstance().fetchInformationDetail(info) },
            onSuccess = onSuccess,
            onFailed = onFailed,
            onEmpty = NoOpInformationCallback,
        )
    }
}

private object NoOpInformationCallback : () -> Unit {
    override fun invoke() = Unit
}
