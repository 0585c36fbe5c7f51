/*
 * Immutable value holding an order's identifiers, start time and offline QR data.
 */
package com.welraria.bjfy.customer.net.bean

data class CustomOnlyQrBean(
    val orderId: String?,
    val tripNo: String?,
    val classStartTime: String?,
    val offlineQrData: String?,
    val userKey: String?
)
