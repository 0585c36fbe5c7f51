/*
 * Draws a horizontal dashed line across the vertical middle of the view, with a 3px stroke made of
 * 15px dashes and 5px gaps.
 */
package com.welraria.bjfy.customer.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.welraria.bjfy.customer.R

class DashLineView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = resources.getColor(R.color.EBEBEB)
        style = Paint.Style.STROKE
        strokeWidth = 3f
        pathEffect = DashPathEffect(floatArrayOf(15f, 5f), 0f)
    }
    private val path = Path()
    override fun onDraw(canvas: Canvas) {
        // Integer division, so an odd height such as 7 places the line at y 3.
        val centerY = height / 2
        path.reset()
        path.moveTo(0f, centerY.toFloat())
        path.lineTo(width.toFloat(), centerY.toFloat())
        // Called from onDraw, so the software layer is set again each time the view draws.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        canvas.drawPath(path, paint)
    }
}
