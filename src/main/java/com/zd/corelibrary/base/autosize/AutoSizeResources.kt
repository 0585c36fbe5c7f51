/*
 * Recomputes screen density from a design size, so dp-based layouts fill the same fraction of the
 * screen on any device. getDisplayMetrics computes the target values once, then writes them into
 * the metrics that the base class returns on every call.
 */
package com.zd.corelibrary.base.autosize

import android.content.res.Resources
import android.util.DisplayMetrics

/**
 * 按设计尺寸重新计算屏幕密度的 Resources
 */
open class AutoSizeResources(resources: Resources, private val autoSize: AutoSizeConfig2) : Resources(resources.assets, resources.displayMetrics, resources.configuration) {
    private var targetDensity: Float = 0.toFloat()
    private var targetScaledDensity: Float = 0.toFloat()
    private var targetDensityDpi: Int = 0

    fun applyDensity(target: DisplayMetrics) {
        target.density = targetDensity
        target.densityDpi = targetDensityDpi

        if (autoSize.isAdaptFontSize()) {
            target.scaledDensity = targetScaledDensity
        }
    }

    fun computeDensity(target: DisplayMetrics) {
        // Zero marks the values as not yet computed, so they come from the first metrics seen and
        // are not recalculated afterwards.
        if (targetDensity == 0f) {
            val defaultDisplayDensity = target.density
            val defaultDisplayScaledDensity = target.scaledDensity
            val needDpOverRealDp = autoSize.getDesignSize()
            // A positive design size scales to the screen width and a negative one to the height.
            // Example: 1080 px wide over 420 gives a density of about 2.571 and a densityDpi of
            // 411.
            val evaluateDensity: Float = if (needDpOverRealDp > 0) {
                //屏幕宽度像素数 / 设计宽度
                target.widthPixels.toFloat() / needDpOverRealDp
            } else {
                //屏幕高度像素数 / 设计高度
                target.heightPixels.toFloat() / -needDpOverRealDp
            }
            targetDensity = evaluateDensity
            // Keeps the user's font scale. Example: a default density of 3.0 and scaledDensity of
            // 3.3 give 1.1 × 2.571 ≈ 2.829.
            targetScaledDensity =
                    defaultDisplayScaledDensity.toFloat() / defaultDisplayDensity.toFloat() * evaluateDensity
            targetDensityDpi = (evaluateDensity * DisplayMetrics.DENSITY_DEFAULT).toInt()
        }
    }

    override fun getDisplayMetrics(): DisplayMetrics {
        val origin = super.getDisplayMetrics()
        computeDensity(origin)
        applyDensity(origin)
        return origin
    }

}
