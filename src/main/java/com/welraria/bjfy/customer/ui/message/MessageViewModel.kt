/*
 * Sends two signed requests for the message screens, each built the same way. The parameters go
 * into a sorted map, the map becomes the payload's data, and the sign is computed from that
 * payload before the call. fetchAllMessages always queries the message list endpoint with
 * messageType "00". fetchMessagesByType sends the given type to confirmMessageRead and passes back
 * an untyped result.
 */
package com.welraria.bjfy.customer.ui.message

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.MessageBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class MessageViewModel : BaseViewModel() {
    fun fetchAllMessages(onSuccess: (ArrayList<MessageBean>) -> Unit, onFailed: (ApiException) -> Unit) {
        launchOnlyResult({
            val signMap = sortedMapOf<String, Any?>("messageType" to "00")
            val payload = RequestBaseBean()
            payload.data = signMap
            payload.sign = SignUtils.signRequest(payload)
            NetWorkManager.instance.fetchMessageList(payload)
        }, onSuccess, onFailed)
    }

    fun fetchMessagesByType(messageType: String, onSuccess: (Any) -> Unit, onFailed: (ApiException) -> Unit) {
        launchOnlyResult({
            val signMap = sortedMapOf<String, Any?>("messageType" to messageType)
            val payload = RequestBaseBean()
            payload.data = signMap
            payload.sign = SignUtils.signRequest(payload)
            NetWorkManager.instance.confirmMessageRead(payload)
        }, onSuccess, onFailed)
    }
}
