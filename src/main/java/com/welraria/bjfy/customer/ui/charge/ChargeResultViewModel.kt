/*
 * Looks up a top-up order's journey info by order id and passes either the result or the
 * ApiException to the caller's callbacks, which ChargeResultActivity uses to choose its result
 * screen.
 */
package com.welraria.bjfy.customer.ui.charge

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.JourneyInfo
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class ChargeResultViewModel : BaseViewModel() {

    fun requestChargeResult(orderId:String,onSuccess: (journeyInfo: JourneyInfo?) -> Unit, onFailed: (ApiException) -> Unit) {
        val requestBaseBean = RequestBaseBean()
        requestBaseBean.data["orderId"] = orderId
        // orderId is placed in data before signing, so the signature is computed over a request
        // that already holds it.
        requestBaseBean.sign = SignUtils.signRequest(requestBaseBean)

        // The trailing empty lambda adds no extra handling.
        launchOnlyResult({
            NetWorkManager.getInstance().fetchJourneyInfo(
                    requestBaseBean
            )
        }, onSuccess, onFailed, {})
    }


}
