// Stand-in for GuideView 1.0.x's GuideBuilder: collects target, mask and components for a Guide.
package com.binioter.guideview

import android.view.View

class GuideBuilder {
    interface OnVisibilityChangedListener {
        fun onShown()
        fun onDismiss()
    }

    internal var targetView: View? = null
    internal var alpha = 255
    internal var corner = 0
    internal var padding = 0
    internal var enterAnimationId = -1
    internal var exitAnimationId = -1
    internal var listener: OnVisibilityChangedListener? = null
    internal val components = ArrayList<Component>()

    fun setTargetView(v: View) = apply { targetView = v }
    fun setAlpha(alpha: Int) = apply { this.alpha = alpha.coerceIn(0, 255) }
    fun setHighTargetCorner(corner: Int) = apply { this.corner = corner }
    fun setHighTargetPadding(padding: Int) = apply { this.padding = padding }
    fun setEnterAnimationId(id: Int) = apply { enterAnimationId = id }
    fun setExitAnimationId(id: Int) = apply { exitAnimationId = id }
    fun setOnVisibilityChangedListener(listener: OnVisibilityChangedListener) = apply { this.listener = listener }
    fun addComponent(component: Component) = apply { components.add(component) }
    /**
     * Later setter calls still change this Guide, which reads the builder live; GuideView's
     * builder throws once built.
     */
    fun createGuide() = Guide(this)
}
