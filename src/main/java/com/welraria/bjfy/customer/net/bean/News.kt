/*
 * Holds one news entry as immutable values; only publishTime may be null.
 */
package com.welraria.bjfy.customer.net.bean

data class News(
    val newsId: String,
    val newsTitle: String,
    val newsType: String,
    val iconUrl: String,
    val newsBrif: String,
    val publishTime: String?,
    val contentSource: String
)
