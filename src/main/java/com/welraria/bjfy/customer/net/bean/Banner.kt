package com.welraria.bjfy.customer.net.bean

/**
 * 广告图数据
 */
data class Banner(
        val bannerUrl: String?,
        val bannerId: String?,
        val bannerName: String?,
        val bannerIcon: Any?,
        val shareFlag: Int? = 0,
)
