/*
 * Holds one trip record in which every field is nullable and defaults to null, so any absent value
 * stays null.
 */
package com.welraria.bjfy.customer.net.bean

/**
 * Because every parameter has a default, it can be built with no arguments, and times and status
 * codes stay unparsed.
 */
data class TripListBean(
        var orderId: String? = null,
        var tripNo: String? = null,
        var orderType: String? = null,
        var payStatus: Int? = null,
        var orderTime: String? = null,
        var rideTime: String? = null,
        var getInStationName: String? = null,
        var getOutStationName: String? = null,
        var getInTime: String? = null,
        var getOutTime: String? = null,
        var classNo: String? = null,
        var rideCount: Int? = null,
        var tripStatus: Int? = null
)
