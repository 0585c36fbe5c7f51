/*
 * Provides two signed-request fetches: a collection list with collectType 0, and a nearby list
 * keyed by the caller's coordinates. Each builds a RequestBaseBean, fills its data, signs it last,
 * then hands the network call and callbacks to launchOnlyResult.
 */
package com.welraria.bjfy.customer.ui.realbus

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.Collect
import com.welraria.bjfy.customer.net.bean.Nearby
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class RealBusViewModel : BaseViewModel() {

    /**
     * 获取收藏列表
     */
    fun fetchCollects(success: (ArrayList<Collect>?) -> Unit, failed: (ApiException) -> Unit) {
        val signReq = RequestBaseBean()
        // Writes into the bean's existing data map instead of assigning a new sorted map as
        // fetchNearby does.
        signReq.data["collectType"] = 0
        signReq.sign = SignUtils.signRequest(signReq)

        // Always passes false as the final flag, where fetchNearby forwards the caller's
        // showLoading.
        launchOnlyResult(
            { NetWorkManager.instance.fetchCollectList(signReq) },
            success,
            failed,
            {},
            false
        )
    }

    /**
     * 获取附近列表
     */
    fun fetchNearby(lat: Double?, lon: Double?, success: (ArrayList<Nearby>?) -> Unit, error: (ApiException) -> Unit, showLoading: Boolean) {
        val signReq = RequestBaseBean()
        // lat and lon may be null, and they are still put into the map, so both keys are present
        // even without a location.
        val dataSignMap = sortedMapOf<String, Any?>().apply {
            put("myLongitude", lon)
            put("myLatitude",lat)
        }
        signReq.data = dataSignMap
        // Signed only after the coordinates are set, so the signature covers them.
        signReq.sign = SignUtils.signRequest(signReq)

        launchOnlyResult(
            { NetWorkManager.instance.fetchNearbyList(signReq) },
            success,
            error,
            {},
            showLoading
        )
    }

}
