/*
 * Draws a drawable resource inline in text, sized to the drawable's natural size and centred
 * vertically on the line. The drawable is loaded on first use and held only weakly, so it is
 * rebuilt whenever it has been reclaimed. getSize and draw both fetch it through loadDrawable, and
 * both skip the span when the resource cannot be loaded.
 */
package com.welraria.bjfy.customer.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan

import androidx.core.content.ContextCompat

import java.lang.ref.WeakReference

class DrawableSpan(
    private val context: Context,
    private val resId: Int
) : ReplacementSpan() {

    private var cachedDrawable: WeakReference<Drawable>? = null

    private fun loadDrawable(): Drawable? {
        // This reloads whenever the weak reference is empty. A null from createDrawable returns at
        // once without caching, so the next call tries again.
        if (cachedDrawable?.get() == null) {
            cachedDrawable = WeakReference(createDrawable() ?: return null)
        }
        return cachedDrawable?.get()
    }

    private fun createDrawable(): Drawable? {
        return try {
            ContextCompat.getDrawable(context, resId)?.apply {
                // Bounds start at the origin with the intrinsic size. getSize reads these bounds
                // for the span's width and height.
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            }
        } catch (e: Exception) {
            "Unable to find resource: $resId"
            null
        }
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val drawable = loadDrawable() ?: return 0
        val rect = drawable.bounds

        if (fm != null) {
            // The ascent is minus the drawable's height and the descent is zero, so the line keeps
            // room above the baseline for the whole icon.
            fm.ascent = -rect.bottom
            fm.descent = 0
            fm.top = fm.ascent
            fm.bottom = 0
        }
        // This is the intrinsic width, since the left edge is 0.
        return rect.right
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val drawable = loadDrawable() ?: return
        // save and restore keep the translation from moving later drawing on the same canvas.
        canvas.save()
        // For a 60px line and a 40px drawable the offset below the line top is 60/2 - 40/2 = 10.
        val transY = top + (bottom - top) / 2f - drawable.bounds.height() / 2f
        canvas.translate(x, transY)
        drawable.draw(canvas)
        canvas.restore()
    }
}
