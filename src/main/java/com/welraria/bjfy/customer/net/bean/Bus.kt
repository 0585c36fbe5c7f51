/*
 * Plain data holder pairing a route, direction and station with a nullable, mutable list of Info
 * entries.
 */
package com.welraria.bjfy.customer.net.bean

data class Bus(val routeNo: String?, val direction: String?, val stationNo: String?, val stationSort: Int?, var scheduleInfo: ArrayList<Info>?) {
    data class Info(
        var schedules: Int?,
        var intervalStation: Int,
        var intervalTime: String,
        var distance: Double,
        var busStatus: String
    )
}
