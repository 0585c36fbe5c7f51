/*
 * Holds one message's id, read flag, type, title and publish time, all nullable.
 */
package com.welraria.bjfy.customer.net.bean

data class AutoMsg(
        val messageId: String?,
        val readFlag: Int?,
        val messageType:String?,
        val messageTitle: String?,
        val publishTime: String?,
)
