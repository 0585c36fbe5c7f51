// Stand-in for Umeng share's PlatformConfig: keeps the platform keys the app hands it.
package com.umeng.socialize

import com.umeng.socialize.bean.SHARE_MEDIA

object PlatformConfig {
    /** Keys per platform (QZONE holds the QQ keys), in the order given. */
    @JvmField
    val keys = HashMap<SHARE_MEDIA, List<String?>>()
    @JvmStatic
    var qqFileProvider: String? = null

    @JvmStatic
    fun setWeixin(appId: String?, appSecret: String?) {
        keys[SHARE_MEDIA.WEIXIN] = listOf(appId, appSecret)
    }

    @JvmStatic
    fun setSinaWeibo(appKey: String?, appSecret: String?, redirectUrl: String?) {
        keys[SHARE_MEDIA.SINA] = listOf(appKey, appSecret, redirectUrl)
    }

    @JvmStatic
    fun setQQZone(appId: String?, appKey: String?) {
        keys[SHARE_MEDIA.QZONE] = listOf(appId, appKey)
    }

    @JvmStatic
    fun setQQFileProvider(authority: String?) {
        qqFileProvider = authority
    }
}
