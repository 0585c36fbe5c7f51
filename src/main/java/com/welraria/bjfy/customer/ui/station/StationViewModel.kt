/*
 * Sends three signed station requests: a search by name, number or location, the lines passing a
 * station, and saving a stop as a favourite. Each method creates a RequestBaseBean, puts its
 * fields into data and sets sign from SignUtils. It then hands a NetWorkManager call to
 * launchWithResult together with the caller's success and failure callbacks. No state is kept
 * between calls, so results reach the caller only through those callbacks.
 */
package com.welraria.bjfy.customer.ui.station

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.StationBean
import com.welraria.bjfy.customer.net.bean.StationLineBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class StationViewModel : BaseViewModel() {

    /**
     * 搜索站点列表
     * @param stationName 站点名称
     * @param stationNo 站点编号
     */
    fun searchStations(
        latitude: String?,
        longitude: String?,
        stationName: String?,
        stationNo: String?,
        onSuccess: (List<StationBean>) -> Unit,
        onFailed: (ApiException) -> Unit,
    ) {
        val request =
            RequestBaseBean()
        request.data.put("stationName", stationName)
        request.data.put("stationNo", stationNo)
        // stationName and stationNo are put even when null, but the coordinates are added only
        // when present, so a search without location sends no myLatitude or myLongitude keys.
        latitude?.let {request.data.put("myLatitude",it)}
        longitude?.let {request.data.put("myLongitude",it)}
        // sign is set only after every field is in data, so signRequest is given the finished
        // request.
        request.sign = SignUtils.signRequest(request)
        launchWithResult(
            { NetWorkManager.getInstance().fetchStationList(request) },
            onSuccess,
            onFailed,
            {}
        )
    }

    /**
     * 查询站点的途经线路列表
     * @param stationName 站点名称
     * @param stationNo 站点编号
     */
    fun queryStationLines(
        stationName: String?,
        stationNo: String?,
        onSuccess: (List<StationLineBean>) -> Unit,
        onFailed: (ApiException) -> Unit,
    ) {
        val request =
            RequestBaseBean()
        request.data.put("stationName", stationName)
        request.data.put("stationNo", stationNo)
        request.sign = SignUtils.signRequest(request)
        // Unlike searchStations, this call passes a trailing false to launchWithResult.
        launchWithResult(
            { NetWorkManager.getInstance().fetchStationLineList(request) },
            onSuccess,
            onFailed,
            {},
            false
        )
    }

    /**
     * 收藏站点
     * @param routeNo 收藏路线编号
     * @param collectType 收藏类型
     * @param collectStationNo 收藏停靠站编号
     * @param collectStationName 收藏停靠站名称
     * @param collectStationSort 收藏停靠站次序
     * @param direction 方向
     */
    fun collectStation(
        routeNo: String?,
        collectType: String?,
        collectStationNo: String?,
        collectStationName: String?,
        collectStationSort: Int,
        direction: String?,
        onSuccess: (Any) -> Unit,
        onFailed: (ApiException) -> Unit,
    ) {
        val request =
            RequestBaseBean()
        request.data.put("routeNo", routeNo)
        request.data.put("collectType", collectType)
        request.data.put("collectStationNo", collectStationNo)
        request.data.put("collectStationName", collectStationName)
        // The sort order is a non-null Int, so it is always put, while each String field here may
        // be put as null.
        request.data.put("collectStationSort", collectStationSort)
        request.data.put("direction", direction)
        request.sign = SignUtils.signRequest(request)
        // Saving a stop goes through the collectRoute call, with the stop fields in the same data
        // map as routeNo, and onSuccess receives the result typed only as Any.
        launchWithResult(
            { NetWorkManager.getInstance().collectRoute(request) },
            onSuccess,
            onFailed,
            {},
            false
        )
    }
}
