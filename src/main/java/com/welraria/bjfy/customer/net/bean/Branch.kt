package com.welraria.bjfy.customer.net.bean

//网点对象实体
data class Branch(
        val networkId:String?,
        val networkType:String?,
        val businessRange:String?,
        val networkName: String?,
        val networkAddress: String?,
        val networkIntrduce: String?,
        val networkPhone: String?,
        val businessHours: String?,
        val longitude: String?,
        val latitude: String?,
        val distance: Double
)
