/*
 * Holds one order row for an invoice list; selected starts false, and only amount, orderAmount,
 * classNo and cardNo lack defaults.
 */
package com.welraria.bjfy.customer.net.bean

import java.io.Serializable

/**
 * Serializable works with Java serialization because every field is a String, Int or Boolean; data
 * class equality also compares selected.
 */
data class QueryInvoiceList(
    val payOrderId: String? = null,
    val orderId: String? = null,
    val operatingUnitId: String? = null,
    val operatingUnitName: String? = null,
    val amount: Int?,
    var orderAmount: String?,
    val classNo: String?,
    val orderTime: String? = null,
    val getInLineName: String? = null,
    val getInStatiName: String? = null,
    val getInStationNo: String? = null,
    val getOutStationNo: String? = null,
    val getOutStatiName: String? = null,
    var cardNo: String?,
    var selected: Boolean = false
) : Serializable {

}
