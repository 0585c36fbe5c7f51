package com.welraria.bjfy.customer.net.bean

/**
 * desc:车站数据类
 */
data class StationBean(
        /** 车站唯一标识 **/
        val stationNo: String,
        /** 车站名称 **/
        val stationName: String,
        /** 车站序号 **/
        val stationSort: Int,
        /** 经度 **/
        val stationLongitude: Double,
        /** 纬度 **/
        val stationLatitude: Double,
        /** 距离 **/
        val distance: Double)
