/*
 * Holds one nullable integer code; null means the value was absent.
 */
package com.welraria.bjfy.customer.net.bean

data class ReUnsubscribeBean(
    val code: Int?,
)
