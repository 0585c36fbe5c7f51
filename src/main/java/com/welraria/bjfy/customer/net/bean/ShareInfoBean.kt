/*
 * Holds nullable share text fields, and only actionPicUrl and actionUrl can be reassigned.
 */
package com.welraria.bjfy.customer.net.bean

data class ShareInfoBean(
    val redeenCode: String?,
    val actionTitle: String?,
    val actionDetail: String?,
    var actionPicUrl: String?,
    var actionUrl: String?
) {
    /**
     * Null fields print as 'null' inside the quotes.
     */
    override fun toString(): String {
        return "ShareInfoBean(redeenCode='$redeenCode', actionTitle='$actionTitle', actionDetail='$actionDetail', actionPicUrl='$actionPicUrl', actionUrl='$actionUrl')"
    }
}
