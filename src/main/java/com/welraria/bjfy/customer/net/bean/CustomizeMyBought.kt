/*
 * Immutable route record; discountLabel alone is settable and reads through
 * StatusFormatter.nullToEmpty.
 */
package com.welraria.bjfy.customer.net.bean

import com.welraria.bjfy.customer.ui.StatusFormatter

data class CustomizeMyBought(
    val startStationNo: String?,
    val startStationName: String?,
    val endStationNo: String?,
    val endStationName: String?,
    val classStartTime: String?,
    val classArriveTime: String?,
    val price: String?,
    val routeNo: String?,
    val classNo: String?,
    val isShutDown: String?
) {

    /**
     * Body property: equals, hashCode and toString ignore it, and copy() resets it to null.
     */
    var discountLabel: String? = null
        get() {
            return StatusFormatter.nullToEmpty(field)
        }

    companion object {
        /**
         * Code to match against isShutDown; nothing inside this class reads it.
         */
        const val SHUT_DOWN = "00"
    }
}
