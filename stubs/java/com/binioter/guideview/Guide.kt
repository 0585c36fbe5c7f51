// Stand-in for GuideView 1.0.x's Guide: a mask over the activity with a rounded hole at the target and the
// components laid out around it; a tap dismisses it.
package com.binioter.guideview

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

class Guide internal constructor(private val b: GuideBuilder) {
    private var mask: MaskView? = null

    fun show(activity: Activity) {
        if (mask != null) return
        val root = activity.window.decorView as ViewGroup
        val view = MaskView(activity)
        b.components.forEach { c -> c.getView(LayoutInflater.from(activity))?.let { view.addView(it); view.placed[it] = c } }
        view.setOnClickListener { dismiss() }
        root.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mask = view
        if (b.enterAnimationId != -1) view.startAnimation(AnimationUtils.loadAnimation(activity, b.enterAnimationId))
        b.listener?.onShown()
    }

    fun dismiss() {
        val view = mask ?: return
        mask = null
        val remove = Runnable {
            (view.parent as? ViewGroup)?.removeView(view)
            b.listener?.onDismiss()
        }
        if (b.exitAnimationId == -1) return remove.run()
        val anim = AnimationUtils.loadAnimation(view.context, b.exitAnimationId)
        view.startAnimation(anim)
        view.postDelayed(remove, anim.duration)
    }

    private inner class MaskView(context: Context) : FrameLayout(context) {
        val placed = HashMap<View, Component>()
        private val dp = resources.displayMetrics.density
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val clear = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

        init {
            setWillNotDraw(false)
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }

        fun target(): Rect {
            val t = b.targetView ?: return Rect()
            val a = IntArray(2).also { t.getLocationInWindow(it) }
            val m = IntArray(2).also { getLocationInWindow(it) }
            val p = (b.padding * dp).toInt()
            return Rect(a[0] - m[0] - p, a[1] - m[1] - p, a[0] - m[0] + t.width + p, a[1] - m[1] + t.height + p)
        }

        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            val r = target()
            for ((v, c) in placed) {
                val w = v.measuredWidth
                val h = v.measuredHeight
                val x = when (c.getFitPosition()) {
                    Component.FIT_START -> r.left
                    Component.FIT_END -> r.right - w
                    else -> r.centerX() - w / 2
                }
                val y = when (c.getAnchor()) {
                    Component.ANCHOR_TOP -> r.top - h
                    Component.ANCHOR_BOTTOM -> r.bottom
                    else -> r.centerY() - h / 2
                }
                // For left and right anchors the view is always centred vertically on the target
                // here; GuideView instead uses the fit position to align it with the target's top,
                // centre or bottom.
                val xx = when (c.getAnchor()) {
                    Component.ANCHOR_LEFT -> r.left - w
                    Component.ANCHOR_RIGHT -> r.right
                    else -> x
                } + (c.getXOffset() * dp).toInt()
                val yy = y + (c.getYOffset() * dp).toInt()
                v.layout(xx, yy, xx + w, yy + h)
            }
        }

        override fun onDraw(canvas: Canvas) {
            paint.color = Color.argb(b.alpha, 0, 0, 0)
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
            if (b.targetView != null) canvas.drawRoundRect(RectF(target()), b.corner * dp, b.corner * dp, clear)
        }
    }
}
