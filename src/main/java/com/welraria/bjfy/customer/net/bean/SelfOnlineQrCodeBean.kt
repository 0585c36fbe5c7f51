/*
 * Carries QR data text with its creation time and an integer indate.
 */
package com.welraria.bjfy.customer.net.bean

data class SelfOnlineQrCodeBean(
    val onlineQrData: String,
    val qrCreateTime: String,
    val indate: Int
)
