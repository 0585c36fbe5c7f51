/*
 * Shows a one-off guide overlay that dims the screen, highlights a target view and attaches a
 * GuideTip built from this helper's message, position, offset and layout settings. Each call to
 * show builds and shows a new guide.
 */
package com.welraria.bjfy.customer.util

import android.app.Activity
import android.view.View

import com.binioter.guideview.GuideBuilder
import com.welraria.bjfy.customer.view.guide.GuideTip
import com.welraria.bjfy.customer.R

/**
 * 引导页
 * @param activity 宿主
 * @param view 引导指定的view
 * @param message 引导消息提示文本
 * @param fitPosition 引导页相对引导view的对齐位置
 * @param anchors 引导页相对引导view的锚点
 * @param xOffset 引导页相对引导view的x偏移
 * @param yOffset 引导页相对引导view的y偏移
 * @param layout 引导页布局
 * */
class GuideHelper(
    private var activity: Activity,
    var view: View,
    var message: String,
    var fitPosition: Int = 32,
    var anchors: Int = 4,
    var xOffset: Int = 0,
    var yOffset: Int = 10,
    var layout: Int = R.layout.layout_simple_bus
) {

    fun show(dismiss: () -> Unit) {
        GuideBuilder().apply {
            setTargetView(view)
            // The dim alpha is 130 out of 255. The highlight around the view has rounded corners
            // and 10 of padding.
            setAlpha(130)
            setHighTargetCorner(20)
            setHighTargetPadding(10)
            setEnterAnimationId(android.R.anim.fade_in)
            setExitAnimationId(android.R.anim.fade_out)
            setOnVisibilityChangedListener(DismissListener(dismiss))
            addComponent(GuideTip(message, fitPosition, anchors, xOffset, yOffset, layout))
        }.createGuide().show(activity)
    }


    /**
     * Only onDismiss forwards to the caller's callback. onShown does nothing.
     */
    private class DismissListener(val dismiss: () -> Unit) : GuideBuilder.OnVisibilityChangedListener {
        override fun onDismiss() {
            dismiss()
        }

        override fun onShown() {

        }
    }

}
