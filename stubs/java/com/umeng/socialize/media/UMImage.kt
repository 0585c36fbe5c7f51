// Stand-in for Umeng share's UMImage: a share thumbnail given by URL or by resource id.
package com.umeng.socialize.media

import android.content.Context

class UMImage private constructor(@JvmField val url: String?, @JvmField val resId: Int) {
    constructor(context: Context, url: String?) : this(url, 0)
    constructor(context: Context, resId: Int) : this(null, resId)
}
