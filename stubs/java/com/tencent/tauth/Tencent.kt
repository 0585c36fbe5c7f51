// Stand-in for the QQ open SDK's Tencent: keeps the privacy-consent flag the app hands it.
package com.tencent.tauth

object Tencent {
    @JvmStatic
    var permissionGranted: Boolean = false

    @JvmStatic
    fun setIsPermissionGranted(granted: Boolean) {
        permissionGranted = granted
    }
}
