/*
 * Same fields as the bought record, but a separate type; discountLabel is its only settable state.
 */
package com.welraria.bjfy.customer.net.bean

import com.welraria.bjfy.customer.ui.StatusFormatter

data class CustomizeMyCollect(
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
     * Outside the constructor, so equality and copy() skip it; reads pass through nullToEmpty.
     */
    var discountLabel: String? = null
        get() {
            return StatusFormatter.nullToEmpty(field)
        }
}
