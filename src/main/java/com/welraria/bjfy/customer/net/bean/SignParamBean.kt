/*
 * Wraps a single nullable hrefParam string, with no other fields.
 */
package com.welraria.bjfy.customer.net.bean

data class SignParamBean(
    val hrefParam: String?
)
