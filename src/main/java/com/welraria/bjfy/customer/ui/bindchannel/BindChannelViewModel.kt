/*
 * Loads pay channels, sets a default bank channel and fetches sign parameters, each through one
 * signed request passed to launchOnlyResult. Every method builds a sorted data map, attaches it to
 * a RequestBaseBean, signs it with SignUtils and calls the matching NetWorkManager endpoint.
 * Results and errors come back through the given callbacks.
 */
package com.welraria.bjfy.customer.ui.bindchannel

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.PayChannelBean
import com.welraria.bjfy.customer.net.bean.SignParamBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class BindChannelViewModel : BaseViewModel() {

    fun loadPayChannels(
        onSuccess: (bean: PayChannelBean?) -> Unit,
        onFailed: (e: ApiException?) -> Unit
    ) {
        launchOnlyResult({
            val data = sortedMapOf<String, Any?>()
            data["payType"] = 1
            val req = RequestBaseBean()
            req.data = data
            // In every method the signature is taken from req only after data is assigned, so the
            // sign is computed from the filled request.
            req.sign = SignUtils.signRequest(req)
            NetWorkManager.getInstance().fetchPayChannel(req)
        }, onSuccess, onFailed)
    }

    /**
     * The success callback receives Any?, so callers get no typed result from setDefaultChannel.
     */
    fun bindBank(
        channelId: String,
        bankCode: String,
        onSuccess: (bean: Any?) -> Unit,
        onFailed: (e: ApiException?) -> Unit
    ) {
        launchOnlyResult({
            val data = sortedMapOf<String, Any?>()
            data["channelId"] = channelId
            data["bankCode"] = bankCode
            val req = RequestBaseBean()
            req.data = data
            req.sign = SignUtils.signRequest(req)
            NetWorkManager.getInstance().setDefaultChannel(req)
        }, onSuccess, onFailed)
    }

    fun loadSignUrl(
        returnUrl: String,
        onSuccess: (bean: SignParamBean?) -> Unit,
        onFailed: (e: ApiException?) -> Unit
    ) {
        launchOnlyResult({
            val data = sortedMapOf<String, Any?>()
            data["instNo"] = "C1010211000012"
            data["biz"] = "pushSubWallet"
            data["returnUrl"] = returnUrl
            val req = RequestBaseBean()
            req.data = data
            req.sign = SignUtils.signRequest(req)
            // Of these three methods, only loadSignUrl passes showLoading = true. The caller's
            // returnUrl is sent alongside the fixed instNo and biz values.
            NetWorkManager.getInstance().fetchSignParam(req)
        }, onSuccess, onFailed, showLoading = true)
    }
}
