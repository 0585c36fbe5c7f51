/*
 * Holds mutable, nullable payment channel, bank details, icon URL and phone number.
 */
package com.welraria.bjfy.customer.net.bean.qr

data class DefaultContractBean(
        var payChannelId: String?,
        var bankCode: String?,
        var iconUrl: String?,
        var bankName: String?,
        var phoneNum: String?
)
