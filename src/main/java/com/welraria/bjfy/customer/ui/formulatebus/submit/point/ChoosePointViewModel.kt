/*
 * Fetches custom bus stations near a map point and hands the result to a callback. The point's
 * coordinates pass through CoordinateTransform.gcj02ToWgs84 and are written as strings into a
 * RequestBaseBean. The bean is then signed, and launchOnlyResult runs the network call.
 */
package com.welraria.bjfy.customer.ui.formulatebus.submit.point

import com.amap.api.services.core.LatLonPoint
import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.CustomBusNearbyStation
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.CoordinateTransform
import com.welraria.bjfy.customer.util.SignUtils

class ChoosePointViewModel : BaseViewModel() {

    fun loadNearbyStations(
        point: LatLonPoint,
        onSuccess: (ArrayList<CustomBusNearbyStation>) -> Unit
    ) {
        // The returned list holds latitude at index 0 and longitude at index 1, which is why the
        // keys below read the indexes in reverse order.
        val list = CoordinateTransform.gcj02ToWgs84(point.latitude, point.longitude)
        val bean = RequestBaseBean()
        bean.data["longitude"] = list[1].toString()
        bean.data["latitude"] = list[0].toString()
        // Signing is the last step before the call and happens after every data field is set.
        bean.sign = SignUtils.signRequest(bean)
        launchOnlyResult({ NetWorkManager.getInstance().fetchCustomBusNearbyStationList(bean) }, {
            onSuccess(it)
        })
    }
}
