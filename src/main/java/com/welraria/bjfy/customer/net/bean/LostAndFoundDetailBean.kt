/*
 * Carries one lost-and-found entry's full detail as a data class.
 */
package com.welraria.bjfy.customer.net.bean

/**
 * Only messageInfo is declared non-null.
 */
data class LostAndFoundDetailBean(
        val id: String?,
        val messageTitle: String?,
        val messageInfo: String,
        val type: Int?,
        val releaseTime: String?,
        val reprintSign: String?,
        val contentSource:String?
)
