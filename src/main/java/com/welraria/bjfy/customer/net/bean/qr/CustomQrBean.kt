/*
 * Holds one trip's order, ride times, stations, vehicle and QR data; every field has a default, so
 * it can be built without arguments.
 */
package com.welraria.bjfy.customer.net.bean.qr

/**
 * Only count, qrCode and codeDate are var and can change after creation.
 */
data class CustomQrBean(
    val orderId: String = "",
    val tripNo: String = "",
    val classStartTime: String = "",
    val rideTime: String = "",
    val getInStationName: String = "",
    val getOutStationName: String = "",
    val classNo: String = "",
    val onlineQrData: String = "",
    val offlineQrData: String = "",
    val userKey: String = "",
    val userPubKey: String = "",
    val plateNumber: String = "",
    val tripStatus: Int = -1,
    val inStationLongitude: Double = 0.0,
    val inStationLatitude: Double = 0.0,
    val vehicleId: String = "",
    val getInTime: String = "",
    val getOutTime: String = "",
    var count: Int = 0,
    var qrCode: String = "",
    var codeDate: String = ""
)
