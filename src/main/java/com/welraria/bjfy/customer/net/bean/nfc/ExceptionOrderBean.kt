package com.welraria.bjfy.customer.net.bean.nfc

/**
 * @param cardNo 卡号
 * @param orderId 订单id
 */
data class ExceptionOrderBean(
    //卡号
    var cardNo: String,
    //订单号
    val orderId: String,
    //金额
    val amount: String,
    //订单类型
    val orderType: String,
    //订单状态
    val orderStatus: Int,
    //处理标志
    val handleFlag: Int,
    //订单支付时间
    val orderTime: String,
    //支付方式
    val payChannel: String
)
