package com.welraria.bjfy.customer.net.bean

import java.util.ArrayList

/**
 * 附近站点
 */
data class Nearby(
    val stationName: String?,
    val stationNo: String?,
    val stationLongitude: String?,
    val stationLatitude: String?,
    val distance: Double,
    val routeInfo: ArrayList<RouteInfo>
) {
    /**
     * 站点数据
     */
    class RouteInfo(
        val routeNo: String?,
        val routeName: String?,
        val startRouteName: String?,
        val startRouteNo: String?,
        val endRouteName: String?,
        val endRouteNo: String?,
        val chillTime: String?,
        val direction: String?,
        val busStatus: String?,
        val intervalStation: Int,
        val intervalTime: String?,
        val stationNo: String?,
        val stationName: String?,
        val stationSort: Int,
    )
}
