package com.welraria.bjfy.customer.net.bean

import java.io.Serializable

/**
 * 地址信息
 */
data class Address(
    //地址id
    val addrId: String? = null,
    //地址类型
    val flagType: Int? = null,
    //位置名称
    val addressName: String?,
    //地址经度
    val addressLongitude: String?,
    //地址纬度
    val addressLatitude: String?,
    //地址描述
    val addressDesc: String? = ""
) : Serializable
