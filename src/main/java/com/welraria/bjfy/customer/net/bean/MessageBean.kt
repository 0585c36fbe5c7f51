/*
 * Carries one message summary with an unread count, and is Serializable so Java serialization can
 * write it.
 */
package com.welraria.bjfy.customer.net.bean

import java.io.Serializable

/**
 * Every field is nullable, including unReadNum.
 */
data class MessageBean(val messageId: String?,
                       val messageType: String?,
                       val messageTitle: String?,
                       val messageContent: String?,
                       val unReadNum: Int?,
                       val createTime: String?,
                       val timeTag: String?) : Serializable
