/*
 * Holds arrival data for one route and direction: stations, each with its own schedule entries.
 */
package com.welraria.bjfy.customer.net.bean.qr

data class BusBean(
    val routeNo: String?,
    val direction: String?,
    val busArriveInfo: ArrayList<Station>?
) {

    data class Station(
        var stationNo: String?,
        var stationSort: Int,
        var scheduleInfo: ArrayList<Info>?
    ) {

        /**
         * intervalTime and distance are non-nullable, while schedules and intervalStation may be
         * null.
         */
        data class Info(
            var schedules: Int?,
            var intervalStation: Int?,
            var intervalTime: String,
            var distance: Double
        )
    }
}
