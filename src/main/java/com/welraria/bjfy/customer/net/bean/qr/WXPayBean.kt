package com.welraria.bjfy.customer.net.bean.qr

/**
 * 微信支付参数, filled by Gson from the pay sign JSON.
 */
data class WXPayBean(
    val appid: String?,
    val partnerid: String?,
    val prepayid: String?,
    val noncestr: String?,
    val timestamp: String?,
    val sign: String?
)
