// Stand-in for BannerViewPager 2.x's utils.BannerUtils: dp to px.
package com.zhpan.bannerview.utils

import android.content.res.Resources

object BannerUtils {
    @JvmStatic
    fun dp2px(dpValue: Float): Int = (dpValue * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
