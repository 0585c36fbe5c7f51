/*
 * Builds a signed request with the real name, certificate type and number, then runs the
 * authentication call through launchOnlyResult, which routes the outcome to the caller's
 * callbacks. The sorted map keeps the keys in alphabetical order.
 */
package com.welraria.bjfy.customer.ui.qr.realname

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class RealNameViewModel : BaseViewModel() {
    /**
     * 实名校验接口
     */
    fun verifyRealName(realName: String, cerType: String, cerNo: String, onSuccess: (Any?) -> Unit,
                       onFailed: (ApiException) -> Unit) {
        val dataSignMap = sortedMapOf<String, Any?>().apply {
            put("realName", realName)
            put("cerType", cerType)
            put("cerNo", cerNo)
        }

        val signReq = RequestBaseBean()
        signReq.data = dataSignMap
        // The signature is computed from signReq after data is assigned. Signing earlier would not
        // cover these fields.
        signReq.sign = SignUtils.signRequest(signReq)
        launchOnlyResult(
            { NetWorkManager.instance.fetchAuthenticate(signReq) },
            onSuccess,
            onFailed,
            {}
        )
    }
}
