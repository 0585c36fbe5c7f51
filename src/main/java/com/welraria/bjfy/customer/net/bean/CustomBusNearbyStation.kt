package com.welraria.bjfy.customer.net.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 定制公交附近站点; coordinates are GPS (WGS-84) decimal strings.
 */
@Parcelize
data class CustomBusNearbyStation(
    val stationName: String,
    val stationNo: String,
    val stationLatitude: String,
    val stationLongitude: String
) : Parcelable
