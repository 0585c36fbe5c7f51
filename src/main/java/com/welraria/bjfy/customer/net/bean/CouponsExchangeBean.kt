package com.welraria.bjfy.customer.net.bean

/**
 * 兑换结果: redeenStatus 1 success, 2 expired, 3 used, 4 invalid, 5 over the limit.
 */
data class CouponsExchangeBean(
    val redeenStatus: Int?
)
