/*
 * Carries app version update details, where only downUrl must be non-null.
 */
package com.welraria.bjfy.customer.net.bean

data class Update(
        val downUrl: String,
        val iosAppId: String?,
        val versionNo: String?,
        val vermsg: String?,
        val forceUpdate: Int?
)
