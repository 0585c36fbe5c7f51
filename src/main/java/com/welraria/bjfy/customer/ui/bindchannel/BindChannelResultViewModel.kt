/*
 * Builds signed requests for the bind-channel result screen and hands each one to launchOnlyResult
 * together with the caller's success and failure callbacks. Both methods fill a sorted key map,
 * wrap it in RequestBaseBean, sign the request and then call NetWorkManager. Only the sign-result
 * lookup passes showLoading = true.
 */
package com.welraria.bjfy.customer.ui.bindchannel

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.CardBean
import com.welraria.bjfy.customer.net.bean.SignResultBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class BindChannelResultViewModel : BaseViewModel() {

    fun fetchCard(onSuccess: (bean: CardBean?) -> Unit, onFailed: (e: ApiException?) -> Unit) {
        launchOnlyResult({
            // A sorted map keeps its keys in ascending string order, so these three keys are held
            // as cardType, codePlatform, issureCode whatever order they are inserted in.
            val data = sortedMapOf<String, Any?>()
            data["cardType"] = "01"
            data["issureCode"] = "00011364"
            data["codePlatform"] = "50023301"
            val req = RequestBaseBean()
            req.data = data
            req.sign = SignUtils.signRequest(req)
            NetWorkManager.getInstance().fetchCard(req)
        }, onSuccess, onFailed)
    }

    fun fetchSignResult(
        channelId: String?,
        onSuccess: (bean: SignResultBean?) -> Unit,
        onFailed: (e: ApiException?) -> Unit
    ) {
        launchOnlyResult({
            val data = sortedMapOf<String, Any?>()
            data["channelId"] = channelId
            val req = RequestBaseBean()
            req.data = data
            req.sign = SignUtils.signRequest(req)
            NetWorkManager.getInstance().fetchSignResult(req)
        }, onSuccess, onFailed, showLoading = true)
    }
}
