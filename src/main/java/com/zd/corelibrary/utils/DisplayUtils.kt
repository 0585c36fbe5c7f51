/*
 * Caches the display density and uses it to convert dp to pixels.
 */
package com.zd.corelibrary.utils

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

object DisplayUtils {
    var density = 0F
    fun getDensity(context: Context): Float {
        // Zero marks an unloaded value, so only the first call queries the display.
        if (density == 0F) loadDisplayMetrics(context)
        return density
    }

    fun loadDisplayMetrics(context: Context) {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        density = dm.density
        val screenWidth = dm.widthPixels // 屏幕宽度
        val screenHeight = dm.heightPixels // 屏幕高度
    }

    fun dpToPx(context: Context, dp: Float): Int {
        // Adding 0.5 rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives 27.5 + 0.5 =
        // 28.
        return (dp * getDensity(context) + 0.5f).toInt()
    }
}
