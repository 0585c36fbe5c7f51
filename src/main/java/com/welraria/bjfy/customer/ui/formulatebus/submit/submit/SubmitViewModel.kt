/*
 * Builds and submits a custom line request from a form list read by fixed position. Items 0 and 1
 * are the start and end AddressItems. Items 2 to 5 are the expected arrival time, expected return
 * time, goal description and travel type. Address coordinates are converted with gcj02ToWgs84
 * before being stored. The bean is signed after all fields are filled, and the result goes to
 * onSuccess.
 */
package com.welraria.bjfy.customer.ui.formulatebus.submit.submit

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.ui.formulatebus.submit.submit.SubmitFragment.AddressItem
import com.welraria.bjfy.customer.util.CoordinateTransform
import com.welraria.bjfy.customer.util.SignUtils

class SubmitViewModel : BaseViewModel() {

    fun submitOrder(
        params: ArrayList<SubmitFragment.FormItem>,
        onSuccess: (Any?) -> Unit
    ) {
        val bean = RequestBaseBean()
        // If an item is not an AddressItem, its address, station name and station number are
        // stored as null, and its coordinate keys are never added.
        bean.data["startAddress"] = (params[0].value as? AddressItem)?.address
        (params[0].value as? AddressItem)?.latLng?.apply {
            // Index 0 is latitude and index 1 is longitude. The values are stored as numbers here,
            // while the nearby-station request stores them as strings.
            val list = CoordinateTransform.gcj02ToWgs84(latitude, longitude)
            bean.data["startLongitude"] = list[1]
            bean.data["startLatitude"] = list[0]
        }
        bean.data["startStationName"] = (params[0].value as? AddressItem)?.routeName
        bean.data["startStationNo"] = (params[0].value as? AddressItem)?.routeNo

        bean.data["endAddress"] = (params[1].value as? AddressItem)?.address
        (params[1].value as? AddressItem)?.latLng?.apply {
            val list = CoordinateTransform.gcj02ToWgs84(latitude, longitude)
            bean.data["endLongitude"] = list[1]
            bean.data["endLatitude"] = list[0]
        }
        bean.data["endStationName"] = (params[1].value as? AddressItem)?.routeName
        bean.data["endStationNo"] = (params[1].value as? AddressItem)?.routeNo

        // A null value becomes an empty string, so these four keys are always present. The list
        // needs at least six items, or indexing throws IndexOutOfBoundsException.
        bean.data["expectAchieveTime"] = params[2].value ?: ""
        bean.data["expectReturnTime"] = params[3].value ?: ""
        bean.data["goalDesc"] = params[4].value ?: ""
        bean.data["travelType"] = params[5].value ?: ""

        bean.sign = SignUtils.signRequest(bean)

        launchOnlyResult({ NetWorkManager.getInstance().submitLineCustomize(bean) }, {
            onSuccess(it)
        })
    }
}
