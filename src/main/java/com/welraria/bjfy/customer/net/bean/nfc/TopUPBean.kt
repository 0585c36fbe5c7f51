package com.welraria.bjfy.customer.net.bean.nfc

/**
 * @param cardNo 卡号
 * @param orderId 订单
 * @param amount 充值金额
 * @param capduList 充值的指令对象
 * @param handleFlag 处理标志
 * @param finishFlag 执行指令标志
 */
data class TopUPBean(
    //卡号
    var cardNo: String,
    //订单号
    val orderId: String,
    //金额
    val amount: String,
    //apdu 指令
    val capduList: List<WriteCardBean>?,
    //下标
    val taskIndex: Int,
    //处理标志
    val handleFlag: Int,
    //执行指令标志
    val finishFlag: Int,
    //处理流程的当前结果代码
    val result: Int
)
