/*
 * Pairs a presigned object URL with a download URL, and both must be non-null.
 */
package com.welraria.bjfy.customer.net.bean

data class Url(
        val preSignedObjectUrl: String,
        val downloadUrl: String
)
