/*
 * Fetches the detail of one payment channel: it builds a key-sorted map of channelId and bankCode,
 * signs the wrapped request, and hands the fetchPayChannelDetail call and both callbacks to
 * launchOnlyResult.
 */
package com.welraria.bjfy.customer.ui.bindchannel

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.PayChannelDetail
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException
import java.util.SortedMap

class BindChanelDetailViewModel : BaseViewModel() {
    fun queryChannelDetail(channelId: String?, bankCode: String?, onSuccess: (PayChannelDetail?) -> Unit, onFailed: (ApiException) -> Unit) {
        launchOnlyResult({
            val maps: SortedMap<String, Any?> = sortedMapOf("channelId" to channelId, "bankCode" to bankCode)
            val requestBaseBean = RequestBaseBean()
            requestBaseBean.data = maps
            // Signed only after data is assigned, since the sign is derived from the filled bean.
            requestBaseBean.sign = SignUtils.signRequest(requestBaseBean)
            NetWorkManager.getInstance().fetchPayChannelDetail(requestBaseBean)
        }, onSuccess, onFailed)
    }
}
