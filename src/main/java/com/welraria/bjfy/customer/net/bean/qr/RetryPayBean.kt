/*
 * Carries two nullable order lists, successOrder and failOrder, with untyped elements.
 */
package com.welraria.bjfy.customer.net.bean.qr

data class RetryPayBean(
    val successOrder: List<Any>?,
    val failOrder: List<Any>?
)
