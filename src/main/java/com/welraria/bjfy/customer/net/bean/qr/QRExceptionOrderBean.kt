/*
 * Holds one order record: card, trip, entry and exit stations and times, and payment fields.
 */
package com.welraria.bjfy.customer.net.bean.qr

/**
 * Only amount and realAmount are non-nullable; amount is a Double, realAmount an Int.
 */
data class QRExceptionOrderBean(
        val cardNo: String?,
        val orderId: String?,
        val amount: Double,
        val orderType: String?,
        val payStatus: Int?,
        val orderTime: String?,
        val tripNo: String?,
        val getInLineInfo: String?,
        val getInStation: String?,
        val getOutStation: String?,
        val payChannel: String?,
        val orderStatus: String?,
        val getInTime: String?,
        val getOutTime: String?,
        val realAmount: Int
)
