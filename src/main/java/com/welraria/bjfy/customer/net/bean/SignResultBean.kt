/*
 * Holds two nullable integer status codes, conStatus and boolStatus.
 */
package com.welraria.bjfy.customer.net.bean

data class SignResultBean(
    val conStatus: Int?,
    val boolStatus: Int?
)
