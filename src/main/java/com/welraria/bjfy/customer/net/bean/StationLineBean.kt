package com.welraria.bjfy.customer.net.bean

/**
 * desc:某车站下的线路数据类
 */
data class StationLineBean(
        /** 线路唯一标识 **/
        val routeNo: String?,
        /** 线路名称 **/
        val routeName: String?,
        /** 发车时间 **/
        val chillTime: String?,
        /** 方向 **/
        val direction: String?,
        /** 起点名称 **/
        val startRouteName: String,
        /** 起点唯一标识 **/
        val startRouteNo: String,
        /** 终点名称 **/
        val endRouteName: String,
        /** 终点唯一标识 **/
        val endRouteNo: String,
        /** 收藏标记 **/
        var collectTag: String,
        /** 间隔站数 **/
        val intervalStation: Int,
        /** 间隔时间 **/
        val intervalTime: String?,
        /** 距离 **/
        val distance: String?,
        /** 公交到站状态 **/
        val busStatus: String?,
        /** 站点序号 **/
        val stationSort: Int)
