/*
 * Fetches journey info for one order so the result screen can read its status, sending a signed
 * request and passing the result to the caller's callbacks.
 */
package com.welraria.bjfy.customer.ui.formulatebus.buyticket

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.JourneyInfo
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class BuyTicketResultViewModel : BaseViewModel() {

    fun queryJourneyInfo(orderId: String, onSuccess: (JourneyInfo?) -> Unit, onFailed: (ApiException) -> Unit) {

        val requestBean = RequestBaseBean()
        requestBean.data["orderId"] = orderId
        // The signature is computed after orderId is put in data, so the signed content includes
        // it.
        requestBean.sign = SignUtils.signRequest(requestBean)

        launchOnlyResult(
                {NetWorkManager.getInstance().fetchJourneyInfo(requestBean)},
                onSuccess, onFailed, {}
        )
    }


}
