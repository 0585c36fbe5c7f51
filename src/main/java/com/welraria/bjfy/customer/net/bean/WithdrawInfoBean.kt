package com.welraria.bjfy.customer.net.bean

/**
 * @desc 提现信息
 */
data class WithdrawInfoBean(
         val withdrawId: String,   //提现订单号
         val withdraw: Int                //提现金额
)
