// Stand-in for Umeng share's SHARE_MEDIA: the share platforms the app offers.
package com.umeng.socialize.bean

enum class SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, QZONE, QQ
}
