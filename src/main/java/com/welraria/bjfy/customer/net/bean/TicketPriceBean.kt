package com.welraria.bjfy.customer.net.bean

import java.io.Serializable

/**
 * desc:票价数据类
 */
data class TicketPriceBean(
        ///线路号
        val routeNo: String?,
        ///方向
        val direction: Int?,
        ///上车站
        val getInStationName: String?,
        ///下车站
        val getOutStationName: String?,
        /// 金额
        val price: Int?,
        ///月份
        val month: Int,
        ///原价
        val originalPrice: Int,
        ///折扣
        val discount: String) : Serializable
