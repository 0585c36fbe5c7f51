/*
 * Carries one lost-and-found list row, a summary with an icon URL.
 */
package com.welraria.bjfy.customer.net.bean

data class LostAndFoundListBean(
        val id: String?,
        val messageTitle: String?,
        val iconUrl: String?,
        val releaseTime: String?,
        val contentSource:String?
)
