/*
 * Carries one message's detail with links to an order and a trip, and is Serializable so Java
 * serialization can write it.
 */
package com.welraria.bjfy.customer.net.bean

import java.io.Serializable

/**
 * Every field is nullable, and isJump and titleColor are held as strings, not parsed here.
 */
data class MessageInfoBean(val messageId: String?,
                           val messageType: String?,
                           val messageTitle: String?,
                           val messageContent: String?,
                           val timeTag: String?,
                           val createTime: String?,
                           val orderId: String?,
                           val orderType: String?,
                           val tripId: String?,
                           val titleColor: String?,
                           val isJump: String?) : Serializable
