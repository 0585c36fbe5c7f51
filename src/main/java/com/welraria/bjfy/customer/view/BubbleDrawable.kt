/*
 * Draws a white speech bubble: a rounded rectangle filling the bounds, with a small arrow pointing
 * down from its bottom centre. drawBubble rebuilds one shared Path on each draw, fills it, strokes
 * the same path in a border color, then paints a white line over the arrow's base so the border
 * does not split the arrow from the body. arrowSize sets the corner radii, the arrow's half-width
 * and its height.
 */
package com.welraria.bjfy.customer.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

class BubbleDrawable(val context: Context) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var inset: Float = 0f
    private val arrowSize = dpToPx(3f)
    private val path: Path = Path()

    override fun draw(canvas: Canvas) {
        drawBubble(canvas)
    }

    fun drawBubble(canvas: Canvas) {
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE

        // The path is a reused field, so without reset each draw would add to the shapes from the
        // previous draw.
        path.reset()

        // The body stops arrowSize above the bottom inset, leaving that strip for the arrow tip.
        val rect = RectF(
                inset,
                inset,
                bounds.width() - inset,
                bounds.height() - arrowSize - inset
        )
        val floatArrayOf = floatArrayOf(arrowSize, arrowSize, arrowSize, arrowSize,
                arrowSize, arrowSize, arrowSize, arrowSize)
        path.addRoundRect(rect, floatArrayOf, Path.Direction.CW)

        // 底部箭头绘制
        path.moveTo(
                bounds.width() / 2 - arrowSize, bounds.height() - arrowSize - inset
        )
        path.lineTo(
                bounds.width() / 2.toFloat(), bounds.height() - inset
        )
        path.lineTo(
                bounds.width() / 2f + arrowSize, bounds.height() - arrowSize - inset
        )
        path.close()

        canvas.drawPath(path, paint)

        // 绘制边框
        paint.style = Paint.Style.STROKE
        paint.color = Color.parseColor("#EBEBEB")
        paint.strokeWidth = 1f
        canvas.drawPath(path, paint)

        // 在箭头下面画一条白线
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        paint.strokeWidth = 2f
        canvas.drawLine(bounds.width() / 2 - arrowSize, bounds.height() - arrowSize - inset,
                bounds.width() / 2f + arrowSize, bounds.height() - arrowSize - inset, paint)
    }

    /**
     * Multiplies dp by the density and adds 0.5, keeping the result as a float; e.g. 3 dp at
     * density 2.0 gives 6.5 px.
     */
    fun dpToPx(dp: Float): Float {
        val scale = context.resources.displayMetrics.density
        return dp * scale + 0.5f
    }

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
