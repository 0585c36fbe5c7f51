package com.welraria.bjfy.customer.net.bean

/**
 * @desc 注销前需要检验的内容
 */
data class UserLogoutBean(
        val withdrawal: Int=0 ,          //是否需要提现
        val openQrcodeStatus : Int=0   //二维码开通状态
)
