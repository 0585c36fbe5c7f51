package com.welraria.bjfy.customer.net.bean

/**
 *     desc   : 简单的订单详情
 */
data class SimpleOrderInfoBean(
        val amount: String,
        val symbol: String,
        val type: String,
        val orderType: String,
        val orderName: String,
        val orderTime: String,
        val orderId: String
)
