/*
 * Immutable data class pairing a channel and a user with a sign parameter string.
 */
package com.welraria.bjfy.customer.net.bean

data class PaySignBean(
    val channelId: String,
    val signParameter: String,
    val userId: String,
)
