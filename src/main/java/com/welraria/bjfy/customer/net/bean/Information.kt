/*
 * Holds one news item; only publish time, content source and reprint sign may be null.
 */
package com.welraria.bjfy.customer.net.bean

data class Information(
        val newsId: String,
        val newsTitle: String,
        val newsContent: String,
        val type: Int,
        val publishTime: String?,
        val contentSource: String?,
        val reprintSign: String?)
