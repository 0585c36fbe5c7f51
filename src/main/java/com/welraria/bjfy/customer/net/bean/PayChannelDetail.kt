/*
 * Immutable record of one channel's signing details; all seven fields are non-null vals.
 */
package com.welraria.bjfy.customer.net.bean

data class PayChannelDetail(
    val channelId: String,
    val signProductName: String,
    val signStatus: Int,
    val signTime: String,
    val releaseTime: String,
    val releaseRemainingTime: String,
    val iconUrl: String
)
