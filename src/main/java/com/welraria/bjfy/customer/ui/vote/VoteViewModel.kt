/*
 * Sends the selected vote channel ids to the server as a signed request and passes the outcome to
 * the caller's callbacks.
 */
package com.welraria.bjfy.customer.ui.vote

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class VoteViewModel : BaseViewModel() {

    fun requestVote(channelId: String?, onSuccess: (Any?) -> Unit, onFailed: (ApiException) -> Unit) {
        val requestBaseBean = RequestBaseBean()

        val data = requestBaseBean.data
        data["channelId"] = channelId

        // The bean is signed only after channelId is placed in data, so the signature is computed
        // over the bean as it is sent.
        requestBaseBean.sign = SignUtils.signRequest(requestBaseBean)

        // The network call runs inside launchOnlyResult, which receives onSuccess and onFailed
        // unchanged and an empty final lambda.
        launchOnlyResult(
            { NetWorkManager.getInstance().votePayType(requestBaseBean) },
            onSuccess,
            onFailed,
            {}
        )
    }
}
