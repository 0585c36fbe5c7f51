/*
 * Order status record with amounts kept as Strings; only orderId can be reassigned after
 * construction.
 */
package com.welraria.bjfy.customer.net.bean

data class OrderStatusBean(
    var orderId: String,
    val status: String,
    val orderAmount: String,
    val refundAmount: String,
    val orderType: String,
    val refundTime: String,
    val cardNo: String
)
