/*
 * Fetches the classes of one route: the route number goes into a request bean, the bean is signed,
 * and the call runs through the base view model, which hands the result or error to the caller's
 * callbacks.
 */
package com.welraria.bjfy.customer.ui.formulatebus.linedetail

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.QueryLineBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class LineDetailViewModel : BaseViewModel() {
    fun requestLineDetail(
        routeNo: String?,
        onSuccess: (ArrayList<QueryLineBean>) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        val serviceBean = RequestBaseBean()
        serviceBean.data["routeNo"] = routeNo
        // Signing comes after routeNo is set, so the signature is computed from the filled bean.
        serviceBean.sign = SignUtils.signRequest(serviceBean)
        launchWithResult(
            { NetWorkManager.getInstance().fetchQueryLineList(serviceBean) },
            onSuccess,
            onFailed,
            {},
            true
        )
    }
}
