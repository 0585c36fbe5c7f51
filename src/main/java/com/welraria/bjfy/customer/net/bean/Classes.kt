/*
 * Holds one scheduled trip: its end stations, times, price, seat counts, the list of stops and the
 * route's coordinate points. Station is Serializable, while Classes and Point are not.
 */
package com.welraria.bjfy.customer.net.bean

import com.welraria.bjfy.customer.ui.StatusFormatter
import java.io.Serializable

/**
 * @Description:班次数据封装
 */
data class Classes(
    val startStationName: String,
    val endStationName: String?,
    val classStartTime: String?,
    val classArriveTime: String?,
    var price: String?,
    var routeNo: String?,
    var classNo: String?,
    var isCollect: Int,
    val reservedProgress: String?,
    val type: String,
    val minSeat: Int,
    val maxSeat: Int,
    val soldSeat: Int,
    val stationInfo: ArrayList<Station>?,
    val pointPosition: ArrayList<Point>?

) {

    /**
     * One coordinate pair, longitude first and then latitude.
     */
    data class Point(
        var pointLongitude: Double,
        var pointLatitude: Double
    )

    data class Station(
        var stationName: String?,
        var stationNo: String?,
        var stationLongitude: Double,
        var stationLatitude: Double,
        var stationSort: Int,
        var isUpOff: Int?,
        var leaveTime: String?,
        var priceStationSort: Int
    ) : Serializable {
        /**
         * Shows the station name and leave time with two spaces between them. A null field prints
         * as "null".
         */
        override fun toString(): String {
            return "$stationName  $leaveTime"
        }
    }

    /**
     * Every read passes the stored value through StatusFormatter.nullToEmpty. The private setter
     * lets code outside this class only read it.
     */
    var discountLabel :String? = null
        get() = StatusFormatter.nullToEmpty(field)
        private set
}
