/*
 * Requests one page of journeys of the given orderType, 20 per page, and passes the list or an
 * ApiException to the caller's callbacks; showLoading is forwarded so callers can turn off the
 * loading indicator.
 */
package com.welraria.bjfy.customer.ui.journey

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.Journey
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class JourneyViewModel : BaseViewModel() {
    fun requestJourneys(pageNum: Int, orderType: String, onSuccess: (ArrayList<Journey>) -> Unit, onFailed: (ApiException) -> Unit, showLoading: Boolean) {
        val bean = RequestBaseBean()
        bean.data.put("orderType", orderType)
        bean.data.put("pageNum", pageNum)
        bean.data.put("pageSize", 20)
        // Signed only after all three fields are set, since the signature is computed from the
        // bean.
        bean.sign = SignUtils.signRequest(bean)
        launchWithResult(
            block = { NetWorkManager.getInstance().fetchJourneyList(bean) },
            onSuccess = onSuccess,
            onFailed = onFailed,
            onEmpty = {},
            showLoading = showLoading
        )
    }
}
