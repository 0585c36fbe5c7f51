/*
 * Holds one journey or order record as plain data: order and user identifiers, boarding and
 * alighting stations and times, payment and refund figures, and an optional list of per-trip
 * records. Most fields are nullable, and money appears as both String and Float or Int, so readers
 * must handle null and convert types themselves. The var fields (alighting station and time, real
 * amount, refund figures) can be changed after construction.
 */
package com.welraria.bjfy.customer.net.bean

import java.io.Serializable

/**
 * As a data class, equals, hashCode and copy cover every constructor property, including the
 * tripInfo list. If preSaleType or tripInfo are not passed, they default to 1 and null.
 */
data class JourneyInfo(
    val orderId: String?,
    val userId: String?,
    val phone: String?,
    val appChannel: String?,
    val orderType: String?,
    val updateTime: String?,
    val refundTime: String?,
    val getInLineInfo: String?,
    val getInStation: String?,
    var getOutStation: String?,
    val getInTime: String?,
    val refundOrderId: String?,
    var getOutTime: String?,
    val payStatus: Int,
    val payChannel: String?,
    val cardNo: String?,
    val amount: String?,
    var realAmount: String?,
    var realRefundAmount: Float?,
    var refundCouponAmount: Float?,
    var refundServiceFee: Float?,
    var refundTicketCount: Int?,
    val orderAmount: String?,
    val rechargeAmount: Float?,
    val deductionAmt: Float?,
    val discountAmt: Float?,
    val orderTime: String?,
    val paymentChannel: String?,
    val createTime: String?,
    val payTime: String?,
    val payChannelTradeNo: String?,
    val orderStatus: String?,
    val customizeType: String?,
    val userNo: String?,
    val routeNo: String?,
    val classNo: String?,
    val ticketCount: Int?,
    val ticketPrice: String?,
    val deductionCount: Int?,
    val discountCount: Int?,
    val startStationNo: String?,
    val goalStationNo: String?,
    val onStationNo: String?,
    val offStationNo: String?,
    val tradeTime: String?,
    val preSaleType: Int = 1,
    val tripInfo: List<TripInfo>? = null
) {
        /**
         * A plain class, not a data class, so equality is by identity. It implements Serializable,
         * and isEffective starts false but can be set later.
         */
        class TripInfo(
            val tripNo: String?,
            val orderId: String?,
            val refundOrderId: String?,
            val customizeType: String?,
            val userNo: String?,
            val customizeTripNo: String?,
            val routeNo: String?,
            val classNo: String?,
            val ticketCount: Int?,
            val deductionAmt: Int?,
            val deductionCount: Int?,
            val discountAmt: Int?,
            val discountCount: Int?,
            val startStationNo: String?,
            val goalStationNo: String?,
            val onStationNo: String?,
            val getInStation: String?,
            val getInLineInfo: String?,
            val getInTime: String?,
            val offStationNo: String?,
            val getOutStation: String?,
            val getOutTime: String?,
            val rideTime: String?,
            val tripStatus: String?,
            var isEffective: Boolean = false
        ) : Serializable
 }
