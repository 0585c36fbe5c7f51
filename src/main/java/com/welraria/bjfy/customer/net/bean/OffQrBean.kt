/*
 * Immutable record that pairs a card number with offline QR data and two integer fields.
 */
package com.welraria.bjfy.customer.net.bean

data class OffQrBean(
    val cardNo: String,
    val issureCode: String,
    val codePlatform: String,
    val offlineQrData: String,
    val indate: Int,
    val userKey: Int
)
