/*
 * One APDU command string at a given index, with a nullable sw.
 */
package com.welraria.bjfy.customer.net.bean.nfc

data class WriteCardBean(
    val index: Int,
    val apdu: String,
    val sw: String?
)
