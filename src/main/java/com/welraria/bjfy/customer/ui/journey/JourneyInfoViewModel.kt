/*
 * Builds a signed request that carries only the orderId, fetches that order's journey details, and
 * hands the result or an ApiException to the caller's callbacks.
 */
package com.welraria.bjfy.customer.ui.journey

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.JourneyInfo
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class JourneyInfoViewModel : BaseViewModel() {
    fun requestJourneyInfo(orderId: String, onSuccess: ((JourneyInfo) -> Unit), onFailed: ((ApiException) -> Unit)) {
        val bean = RequestBaseBean()
        bean.data.put("orderId", orderId)
        // Signed after the data is filled, so the signature is computed from the complete request.
        bean.sign = SignUtils.signRequest(bean)
        launchWithResult(
            block = { NetWorkManager.getInstance().fetchJourneyInfo(bean) },
            onSuccess = onSuccess,
            onFailed = onFailed,
            onEmpty = {}
        )
    }
}
