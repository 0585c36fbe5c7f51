package com.welraria.bjfy.customer.net.bean

import com.amap.api.services.busline.BusStationItem

/**
 * @Desc 公交站
 */
data class MyBusStation(
    /**
     * 最后班次开始时间
     */
    var lastLineTime:String,

    /**
     * 首个班次开始时间
     */
    var fristLineTime:String,

    /**
     * 班次时长
     */
    var lineTime:String,

    /**
     * 班次名称
     */
    var lineName : String,

    /**
     * 具体班次路线数量
     */
    var lineNum : Int,

    /**
     * 是否是当前需要查看班次的公交站
     */
    var isSelect : Boolean,

    /**
     * 所有具体班次
     */
    var busStationItemList : List<BusStationItem>
)
