/*
 * Builds signed requests for a bus class lookup by class number and for a vehicle's location by
 * vehicle id. It hands each request to the base class's launchOnlyResult together with the
 * caller's success and failure callbacks. Each method fills a fresh RequestBaseBean's data map and
 * sets its sign before the network call runs.
 */
package com.welraria.bjfy.customer.ui.line

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.BusLocationInfoBean
import com.welraria.bjfy.customer.net.bean.Classes
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class OnlyLineMapViewModel : BaseViewModel() {

    fun queryClasses(
        classNo: String?,
        onSuccess: (Classes) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        val bean = RequestBaseBean()
        bean.data["classNo"] = classNo
        // The sign is set only after the data entry is put, so signRequest receives the filled
        // bean.
        bean.sign = SignUtils.signRequest(bean)
        launchOnlyResult({
            NetWorkManager.getInstance().fetchClasses(bean)
        }, onSuccess, onFailed)
    }

    fun queryBusLocation(
        vehicleId: String?,
        onSuccess: (BusLocationInfoBean) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        val bean = RequestBaseBean()
        bean.data["vehicleId"] = vehicleId
        bean.sign = SignUtils.signRequest(bean)
        launchOnlyResult({
            NetWorkManager.getInstance().fetchBusLocationInfo(bean)
        }, onSuccess, onFailed)
    }
}
