/*
 * Holds one order record and its trip entries as immutable fields, every field nullable except
 * amount. The tripInfo list defaults to an empty ArrayList when the constructor call omits it.
 * Both classes implement Serializable, so a Journey can be serialized together with all its nested
 * trips.
 */
package com.welraria.bjfy.customer.net.bean

import java.io.Serializable

/**
 * 行程
 */
data class Journey(
        val orderId: String?,
        val userId: String?,
        val phone: String?,
        val payChannel: String?,
        val cardNo: String?,
        val topupCardNo: String?,
        val topupStatus: Int?,
        val orderType: String?,
        val payStatus: Int?,
        val orderStatus: String?,
        val appChannel: String?,
        val createTime: String?,
        val payTime: String?,
        val orderTime: String?,
        val updateTime: String?,
        val realAmount: String?,
        val amount: Double,
        val orderAmount: String?,
        val rowId: String?,
        val getInLineInfo: String?,
        val refundable: Int?,
        val tripInfo: ArrayList<TripInfo> = arrayListOf(),
) : Serializable {
    /**
     * A plain class rather than a data class, so it gets no generated equals, hashCode, toString
     * or copy, and two instances compare by identity. It must be Serializable because serializing
     * a Journey also serializes every element of tripInfo. isEffective is its only mutable field
     * and starts false.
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
            val travelDate: String?,
            val tripStatus: String?,
            val classStatus: String?,
            var isEffective: Boolean = false,
    ) : Serializable
}
