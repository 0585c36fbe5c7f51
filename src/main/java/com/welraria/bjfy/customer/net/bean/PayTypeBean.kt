/*
 * Pairs a payment channel id with optional bank details whose fields can be changed in place.
 */
package com.welraria.bjfy.customer.net.bean

data class PayTypeBean(
    val channelId: String,
    var bankInfo: BankInfo?
) {
    data class BankInfo(
        var bankCode: String,
        var bankName: String,
        var phoneNum: String?,
        var iconUrl: String,
    )
}
