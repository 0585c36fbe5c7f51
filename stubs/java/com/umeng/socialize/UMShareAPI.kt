// Stand-in for Umeng share's UMShareAPI: isInstall asks the package manager for the platform's app.
package com.umeng.socialize

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import com.umeng.socialize.bean.SHARE_MEDIA

class UMShareAPI private constructor() {

    fun isInstall(activity: Activity, media: SHARE_MEDIA): Boolean {
        val pkg = when (media) {
            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE -> "com.tencent.mm"
            SHARE_MEDIA.SINA -> "com.sina.weibo"
            SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE -> "com.tencent.mobileqq"
        }
        return try {
            activity.packageManager.getPackageInfo(pkg, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /** No platform app runs here, so no share result is pending. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    fun onSaveInstanceState(outState: Bundle) {}

    fun release() {}

    companion object {
        private val instance = UMShareAPI()

        @JvmStatic
        fun get(context: Context): UMShareAPI = instance
    }
}
