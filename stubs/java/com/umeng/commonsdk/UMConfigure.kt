// Stand-in for Umeng's UMConfigure (no analytics service here): keeps the consent and settings the app hands it.
package com.umeng.commonsdk

import android.content.Context

object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1

    /** null until submitPolicyGrantResult is called. */
    @JvmStatic
    var policyGranted: Boolean? = null
    @JvmStatic
    var initialized: Boolean = false
    @JvmStatic
    var deviceType: Int = 0

    @JvmStatic
    fun submitPolicyGrantResult(context: Context, granted: Boolean) {
        policyGranted = granted
    }

    @JvmStatic
    fun init(context: Context, deviceType: Int, pushSecret: String?) {
        this.deviceType = deviceType
        initialized = true
    }
}
