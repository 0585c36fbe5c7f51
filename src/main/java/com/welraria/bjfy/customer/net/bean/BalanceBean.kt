package com.welraria.bjfy.customer.net.bean

/**
 * 用户余额
 */
data class BalanceBean(
        val balance: Double
)
