/*
 * Describes a route line with its endpoints, current station, direction, price range, service
 * times and nested lists of stations and path points.
 */
package com.welraria.bjfy.customer.net.bean.qr

import java.util.ArrayList

/**
 * Only the end route fields are mutable; prices, times and isCollect are kept as strings.
 */
data class LineBean constructor(
        val routeNo: String?,
        val routeName: String?,
        val startRouteName: String?,
        val startRouteNo: String?,
        var endRouteName: String?,
        var endRouteNo: String?,
        val currentStation: String?,
        val currentStationNo: String?,
        val direction: String?,
        val minPrice: String?,
        val maxPrice: String?,
        val firstTime: String?,
        val lastTime: String?,
        val isCollect: String?,
        val stationInfo: ArrayList<Station>?,
        val pointPosition: ArrayList<Point>?
) {
    /**
     * Coordinates must be non-null, while names, numbers and noticeStatus may be null.
     */
    data class Station constructor(
            var stationName: String?,
            var stationNo: String?,
            var stationlongitude: Double,
            var stationlatitude: Double,
            var noticeStatus:Int ?)

    /**
     * Both coordinates are required, non-null values.
     */
    data class Point constructor(
            var pointLongitude: Double,
            var pointLatitude: Double)
}
