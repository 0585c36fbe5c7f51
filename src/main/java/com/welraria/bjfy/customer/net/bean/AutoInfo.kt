/*
 * Holds one message or notice record as twelve non-null String fields, each required by the
 * constructor.
 */
package com.welraria.bjfy.customer.net.bean

data class AutoInfo(
    val messageId: String,
    val messageType: String,
    val messageTitle: String,
    val messageContent: String,
    val messageUrl: String,
    val publishTime: String,
    val showType: String,
    val noticeBrif: String,
    val upStatus: String,
    val effectStatus: String,
    val operator: String,
    val updateTime: String
)
