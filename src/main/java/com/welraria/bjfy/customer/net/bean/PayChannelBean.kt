/*
 * Nested data classes model one pay type holding its channels, with each channel holding its
 * banks.
 */
package com.welraria.bjfy.customer.net.bean

data class PayChannelBean(
    var payType: Int,
    var channelsInfo: List<ChannelInfo>
) {
    data class ChannelInfo(
        var channelId: String,
        var signType: Int,
        var isSelected: Boolean,
        var defaultChannel: Int,
        var bankInfo: List<BankInfo>
    ) {
        /**
         * All fields are vars, so isSelected can change in place; only phoneNum and walletId
         * accept null.
         */
        data class BankInfo(
            var bankCode: String,
            var bankName: String,
            var defaultBank: Int,
            var signBankStatus: Int,
            var isSelected: Boolean,
            var iconUrl: String,
            var phoneNum: String?,
            var walletId: String?
        )
    }
}
