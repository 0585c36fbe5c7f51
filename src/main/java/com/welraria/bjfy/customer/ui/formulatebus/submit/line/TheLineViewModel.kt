/*
 * Fetches line data for a type and a location through a signed request. requestLines puts the
 * parameters in the request's data map, signs the request, and then hands the network call to
 * launchWithResult. The caller's success, failure and completion callbacks are passed through
 * unchanged.
 */
package com.welraria.bjfy.customer.ui.formulatebus.submit.line

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.QueryLineBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class TheLineViewModel : BaseViewModel() {

    /**
     * Null arguments are stored in the data map as they are, and the success callback may receive
     * a null list.
     */
    fun requestLines(
            type: String?,
            longitude: String?,
            latitude: String?,
            onSuccess: (ArrayList<QueryLineBean>?) -> Unit,
            onFailed: (ApiException) -> Unit,
            onComplete: () -> Unit
    ) {
        val baseBean = RequestBaseBean()
        baseBean.data["type"] = type
        baseBean.data["myLongitude"] = longitude
        baseBean.data["myLatitude"] = latitude
        // The signature is computed only after all three data entries are set, so an entry added
        // after this line would not be part of what was signed.
        baseBean.sign = SignUtils.signRequest(baseBean)
        launchWithResult(
                block = { NetWorkManager.getInstance().fetchQueryLines(baseBean) },
                onSuccess = onSuccess,
                onFailed = onFailed,
                onComplete = onComplete
        )
    }
}
