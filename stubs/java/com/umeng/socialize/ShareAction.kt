// Stand-in for Umeng share's ShareAction: keeps what is shared; with no platform app here, share() reports a cancel.
package com.umeng.socialize

import android.app.Activity
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb

class ShareAction(val activity: Activity) {
    @JvmField var media: UMWeb? = null
    @JvmField var platform: SHARE_MEDIA? = null
    @JvmField var callback: UMShareListener? = null

    fun withMedia(web: UMWeb): ShareAction = apply { media = web }

    fun setPlatform(platform: SHARE_MEDIA): ShareAction = apply { this.platform = platform }

    fun setCallback(listener: UMShareListener): ShareAction = apply { callback = listener }

    fun share() {
        lastShared = this
        callback?.onStart(platform)
        callback?.onCancel(platform)
    }

    companion object {
        /** The last ShareAction shared. */
        @JvmStatic
        var lastShared: ShareAction? = null
    }
}
