/*
 * Holds one route as a Kotlin data class: its number, name and direction, start and end stops,
 * current and nearest stops with their sort positions, fares and service times, plus nested stop
 * and coordinate lists. The current stop, end stop and both sort values are var, so they can be
 * changed after construction.
 */
package com.welraria.bjfy.customer.net.bean

/**
 * Prices and times are kept as strings, and stationInfo and pointPosition may be null, so callers
 * must handle a missing list as well as an empty one.
 */
data class Line(
        // 线路首末站线路编号
        val routeNo: String,
        //线路名称
        val routeName: String?,
        //(起点)
        val startRouteName: String?,
        //(起点）编码
        val startRouteNo: String?,
        //（终点）
        var endRouteName: String?,
        //(终点)编码
        var endRouteNo: String?,
        //当前站点名
        var currentStation: String?,
        //当前站点编码
        var currentStationNo: String?,
        //当前站点排序
        var currentStationSort: Int,
        //线路方向
        val direction: String,
        //最小票价
        val minPrice: String?,
        //最大票价
        val maxPrice: String?,
        //首班车
        val firstTime: String?,
        //末班车
        val lastTime: String?,
        //最近站点
        val nearStationName: String?,
        //最近站点编码
        val nearStationNo: String?,
        //最近站点排序
        var nearStationSort: Int,
        //时刻表
        val routeTimetable: String?,
        //站点数组
        val stationInfo: ArrayList<Station>?,
        //坐标数组
        val pointPosition: ArrayList<Point>?
) {


    /**
     * One stop on the route; stationSort gives its order, and the mutable isSelect flag marks the
     * chosen stop.
     */
    data class Station(
            //站点名称
            var stationName: String?,
            //站点编号
            var stationNo: String?,
            //经度
            var stationlongitude: Double,
            //纬度
            var stationlatitude: Double,
            //站牌状态
            var noticeStatus: Int,
            //是否收藏
            var isCollect: String?,
            //站点排序
            var stationSort: Int,
            //是否为选中站点
            var isSelect: Boolean

    )

    /**
     * A longitude and latitude pair, in that order.
     */
    data class Point(
            //经度
            var pointLongitude: Double,
            //纬度
            var pointLatitude: Double
    )


}
