/*
 * Builds the parameters for one page of journeys filtered by pay status and order type, signs
 * them, and passes the fetch call to launchWithResult together with the caller's success and
 * failure callbacks and loading flag.
 */
package com.welraria.bjfy.customer.ui.topup

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.Journey
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class TopUpViewModel : BaseViewModel() {

    fun requestJourneys(
        pageNum: Int,
        orderType: String,
        onSuccess: (ArrayList<Journey>?) -> Unit,
        onFailed: (ApiException) -> Unit,
        withLoading: Boolean
    ) {
        val params = RequestBaseBean()
        params.data["payStatuses"] = intArrayOf(1)
        params.data["orderType"] = orderType
        params.data["pageNum"] = pageNum
        // Every request asks for a fixed page size of 20.
        params.data["pageSize"] = 20
        // The signature is computed only after all data entries are set, so it is made from the
        // final parameters.
        params.sign = SignUtils.signRequest(params)
        launchWithResult({
            NetWorkManager.getInstance().fetchJourneyList(params)
        }, onSuccess, onFailed, {}, withLoading)
    }


}
