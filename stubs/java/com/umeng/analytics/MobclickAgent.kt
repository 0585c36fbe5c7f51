// Stand-in for Umeng analytics' MobclickAgent (no analytics service here): keeps the signed-in profile.
package com.umeng.analytics

object MobclickAgent {
    /** The id of the signed-in profile, null when signed off. */
    @JvmStatic
    var profileId: String? = null

    @JvmStatic
    fun onProfileSignIn(id: String) {
        profileId = id
    }

    @JvmStatic
    fun onProfileSignOff() {
        profileId = null
    }
}
