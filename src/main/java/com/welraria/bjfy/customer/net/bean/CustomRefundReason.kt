/*
 * Immutable dictionary entry record; every field is nullable, so readers must handle absent
 * values.
 */
package com.welraria.bjfy.customer.net.bean

data class CustomRefundReason(
    val dictCode: Int?,
    val dictSort: Int?,
    val dictLabel: String?,
    val dictValue: String?,
    val dictType: String?,
    val cssClass: String?,
    val listClass: String?,
    val isDefault: String?,
    val status: String?
)
