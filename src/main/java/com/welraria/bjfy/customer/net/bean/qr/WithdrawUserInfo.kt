/*
 * Holds withdrawal account figures and status, Serializable for Java serialization.
 */
package com.welraria.bjfy.customer.net.bean.qr

import java.io.Serializable

/**
 * Only accountAmount is non-nullable; amounts are Int, times are strings.
 */
data class WithdrawUserInfo(
    val accountAmount: Int,
    val withdrawFee: Int?,
    val amount: Int?,
    val frozenBalance: Int?, //提现中的金额
    val totalAmount: Int?, // 累计提现
    val exeStatus: Int?, //提现状态
    val status: Int?,
    val withdrawalApplTime: String?,
    val expectTime: String?
) : Serializable
