package com.welraria.bjfy.customer.net.bean

import com.welraria.bjfy.customer.ui.StatusFormatter

/**
 * Every field is nullable, so callers must null-check each value; reservedPrice is an Int while
 * price stays a String.
 */
data class QueryLineBean(
    val startStationNo: String?,
    val startStationName: String?,
    val endStationNo: String?,
    val endStationName: String?,
    val classStartTime: String?,
    val classArriveTime: String?,
    val price: String?,
    val routeNo: String?,
    val classNo: String?,
    val reservedDateNum: String?,
    val reservedPrice: Int?,
    val type: String?,
    val productType: String?,
    val productName: String?,
) {
    // Not part of the constructor, so it is left out of equals, hashCode, toString and copy
    private var discountLabel: String? = null

    /**
     * Always returns a non-null String, even while discountLabel is null.
     */
    fun getDiscountLabel(): String {
        return StatusFormatter.nullToEmpty(discountLabel)
    }

}
