package com.welraria.bjfy.customer.net.bean

/**
 * @Desc 差值线路
 */
data class MyLineCustomize (

    val id:String,
    val startAddress: String,
    val startStationName: String,
    val startStationNo: String,
    val endAddress: String,
    val endStationName: String,
    val endStationNo: String,
    val expectAchieveTime: String,
    val expectReturnTime:  String,
    val goalDesc: String,
    val travelType: String,
)
