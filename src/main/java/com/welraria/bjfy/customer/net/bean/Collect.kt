package com.welraria.bjfy.customer.net.bean

/**
 * @Description:收藏路线
 */
data class Collect(
    val routeNo: String?,
    val routeName: String?,
    val startRouteName: String?,
    val startRouteNo: String?,
    var endRouteName: String?,
    var endRouteNo: String?,
    val getOnStationName: String?,
    val getOnStationNo: String?,
    val stationSort: Int,
    val isUp: String?,
    val direction: String?,
    val invalidStatus: String?,
    val busStatus: String?,
    val intervalStation: Int,
    val intervalTime: String?
)
