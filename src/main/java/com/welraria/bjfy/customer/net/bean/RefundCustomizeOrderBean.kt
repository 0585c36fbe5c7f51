/*
 * Groups an order's refund details, keeping amounts, times and the pay channel as nullable
 * strings.
 */
package com.welraria.bjfy.customer.net.bean

import java.util.ArrayList

data class RefundCustomizeOrderBean(
    val orderId: String?,
    val tripInfo: ArrayList<TripInfo>?,
    val refundAmt: String?,
    val serviceFee: String?,
    val payChannel: String?,
    val orderTime: String?,
    val refundTime: String?,
) {
    /**
     * Nested per-trip entry that pairs a trip number with its ticket amount.
     */
    data class TripInfo(
        val tripNo: String?,
        val ticketAmt: String?,
    )
}
