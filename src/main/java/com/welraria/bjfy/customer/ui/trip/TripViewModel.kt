/*
 * Builds the signed request for one page of trip history and runs it through the base view model's
 * launchWithResult, which hands the outcome to the caller's success, failure and completion
 * callbacks.
 */
package com.welraria.bjfy.customer.ui.trip

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.TripListBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException
import java.util.ArrayList

class TripViewModel : BaseViewModel() {
    /**
     * 获取历史行程列表
     */
    fun fetchTrips(
        orderStatus: Int,
        startDate: String? = null,
        endDate: String? = null,
        pageNum: Int,
        onSuccess: (ArrayList<TripListBean>) -> Unit,
        onFailed: (ApiException) -> Unit,
        onComplete: () -> Unit,
        showLoading: Boolean = false,
    ) {
        val requestBaseBean = RequestBaseBean()
        // Order type is fixed to "06". Optional dates widen to whole days: a date d becomes "d
        // 00:00:00" as the start and "d 23:59:59" as the end, so the range includes both boundary
        // days.
        requestBaseBean.data["orderType"] = "06"
        requestBaseBean.data["orderStatus"] = orderStatus
        startDate?.let {
            requestBaseBean.data["orderTimeStart"] = "$it 00:00:00"
        }
        endDate?.let {
            requestBaseBean.data["orderTimeEnd"] = "$it 23:59:59"
        }
        requestBaseBean.data["pageNum"] = pageNum
        requestBaseBean.data["pageSize"] = 20
        // Signing comes after every field is set, so the signature covers the full data map,
        // including the fixed page size of 20.
        requestBaseBean.sign = SignUtils.signRequest(requestBaseBean)
        launchWithResult(
            block = {
                NetWorkManager.getInstance().fetchTripList(requestBaseBean)
            },
            onSuccess = onSuccess,
            onFailed = onFailed,
            onComplete = onComplete,
            showLoading = showLoading
        )
    }
}
