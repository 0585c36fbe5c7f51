/*
 * Pairs a fixed banner id with an isEnd flag, and only the flag can be changed after creation.
 */
package com.welraria.bjfy.customer.net.bean

data class GuideBannerBean(
    val bannerId: Int,
    var isEnd: Boolean
)
