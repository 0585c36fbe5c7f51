package com.welraria.bjfy.customer.net.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 优惠券; amount and minAmount are in fen.
 */
@Parcelize
data class CouponBean(
    val couponsId: String?,
    val couponsName: String?,
    val validityDateStart: String?,
    val validityDateEnd: String?,
    val useDesc: String?,
    val amount: Int = 0,
    val minAmount: Int = 0
) : Parcelable
