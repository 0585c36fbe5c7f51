/*
 * Models an Alipay app-pay result as a nested response record plus the signature and signature
 * type that accompany it.
 */
package com.welraria.bjfy.customer.net.bean

data class H5Pay(
    val alipay_trade_app_pay_response: Response,
    var sign: String,
    var sign_type: String
) {
    /**
     * Amounts, timestamps and codes are all kept as raw strings, so callers must parse them
     * themselves.
     */
    data class Response(
        var code: String,
        var msg: String,
        var app_id: String,
        var auth_app_id: String,
        var charset: String,
        var timestamp: String,
        var out_trade_no: String,
        var total_amount: String,
        var trade_no: String,
        var seller_id: String
    )
}
