/*
 * Holds one search result; station and route fields may be null, and type defaults to -1 when
 * omitted.
 */
package com.welraria.bjfy.customer.net.bean

data class SearchBean(
    val stationNo: String?,
    val stationName: String?,
    val routeId: String?,
    val routeName: String?,
    val routeNo: String?,
    val direction: String?,
    val startRouteName: String,
    val startRouteNo: String,
    val endRouteName: String,
    val endRouteNo: String,
    val distance: Double,
    var type:Int = -1
)
