/*
 * Builds signed requests for a bus line's details, station collection, arrival-notice switching,
 * bus lists and bus positions, one method per request. Each method fills a new RequestBaseBean's
 * data map, then signs it with SignUtils, then hands a NetWorkManager call to a BaseViewModel
 * launcher. Results and ApiException failures go only to the caller's callbacks. No request state
 * is kept between calls, since each bean is local to its method.
 */
package com.welraria.bjfy.customer.ui.line

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.Bus
import com.welraria.bjfy.customer.net.bean.BusGps
import com.welraria.bjfy.customer.net.bean.Line
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class LineViewModel : BaseViewModel() {


    fun queryLine(
        routeNo: String?,
        myLongitude: String?,
        myLatitude: String?,
        direction: String?,
        stationNo: String?,
        stationName: String?,
        stationSort: Int?,
        isWitch: String?,
        onSuccess: (Line?) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {

        // A fresh bean per call, so concurrent queries never share or overwrite each other's data
        // or sign.
        val mRequestBaseBean = RequestBaseBean()
        with(mRequestBaseBean.data) {
            put("routeNo", routeNo)
            put("myLongitude", myLongitude)
            put("myLatitude", myLatitude)
            put("stationNo", stationNo)
            put("stationName", stationName)
            put("stationSort", stationSort)
            put("isWitch", isWitch)
            put("direction", direction)
        }
        // The bean goes to signRequest only after every field is put, so any new field must be
        // added above this line.
        mRequestBaseBean.sign = SignUtils.signRequest(mRequestBaseBean)
        // onEmpty passes an empty result to onSuccess as null, so callers get a null Line instead
        // of a separate empty callback.
        launchWithResult({ NetWorkManager.getInstance().fetchLine(mRequestBaseBean) }, onSuccess, onFailed, {}, false, onEmpty = { onSuccess(null) })
    }


    /**
     * Sends the station fields to the collectRoute endpoint and returns an untyped result, because
     * the caller uses only success or failure.
     */
    fun collectStation(
        routeNo: String?,
        collectType: String?,
        collectStationNo: String?,
        collectStationName: String?,
        collectStationSort: Int,
        direction: String?,
        onSuccess: (Any?) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        val mRequestBaseBean = RequestBaseBean()
        with(mRequestBaseBean.data) {
            put("routeNo", routeNo)
            put("collectType", collectType)
            put("collectStationNo", collectStationNo)
            put("collectStationName", collectStationName)
            put("collectStationSort", collectStationSort)
            put("direction", direction)
        }
        mRequestBaseBean.sign = SignUtils.signRequest(mRequestBaseBean)
        // launchOnlyResult passes no empty handler here, unlike queryLine.
        launchOnlyResult({ NetWorkManager.getInstance().collectRoute(mRequestBaseBean) }, onSuccess, onFailed, {})
    }

    /**
     * Sends the station and a numeric type to the switchArriveNotice endpoint, so this call
     * changes the station's arrival notice rather than only reading details.
     */
    fun queryStationDetail(
        routeNo: String?,
        direction: String?,
        stationNo: String?,
        stationName: String?,
        stationSort: Int,
        type: Int?,
        onSuccess: (Any?) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        val mRequestBaseBean = RequestBaseBean()
        with(mRequestBaseBean.data) {
            put("routeNo", routeNo)
            put("direction", direction)
            put("stationNo", stationNo)
            put("stationName", stationName)
            put("stationSort", stationSort)
            put("type", type)
        }
        mRequestBaseBean.sign = SignUtils.signRequest(mRequestBaseBean)
        launchOnlyResult({ NetWorkManager.getInstance().switchArriveNotice(mRequestBaseBean) }, onSuccess, onFailed, {})
    }


    /**
     * Unlike queryLine, this supplies no onEmpty, so an empty bus result follows the launcher's
     * default handling.
     */
    fun queryBus(
        routeNo: String?,
        direction: String?,
        stationNo: String?,
        stationName: String?,
        stationSort: Int?,
        onSuccess: (Bus?) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {

        val mRequestBaseBean = RequestBaseBean()
        with(mRequestBaseBean.data) {
            put("stationNo", stationNo)
            put("stationName", stationName)
            put("stationSort", stationSort)
            // The coordinate keys are always sent, as empty strings, instead of being left out of
            // the map.
            put("myLongitude", "")
            put("myLatitude", "")
            put("routeNo", routeNo)
            put("direction", direction)
        }
        mRequestBaseBean.sign = SignUtils.signRequest(mRequestBaseBean)
        launchWithResult({ NetWorkManager.getInstance().fetchBus(mRequestBaseBean) }, onSuccess, onFailed, {}, false)
    }


    /**
     * Sends no station name or coordinates, only route, direction, station number and sort.
     */
    fun queryBusGps(
        routeNo: String?,
        direction: String?,
        stationNo: String?,
        stationSort: Int?,
        onSuccess: (BusGps?) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        val mRequestBaseBean = RequestBaseBean()
        with(mRequestBaseBean.data) {
            put("routeNo", routeNo)
            put("direction", direction)
            put("stationNo", stationNo)
            put("stationSort", stationSort)
        }
        mRequestBaseBean.sign = SignUtils.signRequest(mRequestBaseBean)
        launchWithResult({ NetWorkManager.getInstance().fetchBusGps(mRequestBaseBean) }, onSuccess, onFailed, {}, false)
    }
}
