package com.welraria.bjfy.customer.net.bean

/**
 * All six fields are non-null with no defaults, so every value must be supplied.
 */
data class TripTypeBean(
    val type: String,   // 车票类型
    val routeType: Int,   // 路段
    val monthPass: Int,   // 是否月票
    val limitCount: Int,   // 可使用次数
    val fUseVoucher: String,   // 是否可用乘车券
    val month: Int       // 购票月份
)
