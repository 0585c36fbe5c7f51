/*
 * Builds one signed request for a page of messages of the given type and passes the reply or error
 * to the callbacks through launchOnlyResult. The page size of 20 is the same number
 * MessageInfoActivity uses to detect the last page.
 */
package com.welraria.bjfy.customer.ui.message

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.MessageInfoBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class MessageInfoViewModel: BaseViewModel() {
    fun fetchMessages(messageType: String, pageNum: Int, onSuccess: (ArrayList<MessageInfoBean>) -> Unit, onFailed: (ApiException) -> Unit) {
        launchOnlyResult({
            val signMap = sortedMapOf<String, Any?>(
                "messageType" to messageType,
                "pageNum" to pageNum,
                "pageSize" to 20
            )
            val payload = RequestBaseBean()
            payload.data = signMap
            // The sign is set only after data is filled in, so the payload given to signRequest
            // already holds the parameters.
            payload.sign = SignUtils.signRequest(payload)
            NetWorkManager.instance.fetchMessageInfoList(payload)
        }, onSuccess, onFailed)
    }
}
