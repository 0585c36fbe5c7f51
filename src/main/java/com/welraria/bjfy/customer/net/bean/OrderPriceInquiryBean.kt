/*
 * Immutable price breakdown for an order; every field is nullable, so callers must handle missing
 * values.
 */
package com.welraria.bjfy.customer.net.bean

data class OrderPriceInquiryBean(
    val orderId: String?,
    val tripNum: Int?,
    val originalPrice: Float?,  //原价
    val discountedPrice: Float?, //折后价
    val couponDeduction: Float?,//优惠券抵扣金额
    val realRefundAmount: Float?,//实际退款金额
    val serviceFee: Float?//服务费
)
