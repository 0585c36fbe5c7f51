/*
 * Draws a coupon-shaped card behind its children: a rounded rectangle with round notches cut into
 * its top and bottom edges at 70% of the width. onMeasure rebuilds the outline path each time the
 * view is measured. onDraw fills that path using the style chosen by the status from setStyle,
 * then strokes it in the border color. One Paint serves both the fill and the stroke, so its
 * shader, style and color are set again on every draw.
 */
package com.welraria.bjfy.customer.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.LinearLayout

class CouponBagItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * 0 selects the active look, 1 inactive and 2 used; any other value falls back to active.
     */
    private var status       = 0
    /**
     * dpToPx adds 0.5 but returns a float, so 8dp at density 2 gives 16.5px, not 16.
     */
    private val notchRadius  = dpToPx(8f)
    private val mRadii by lazy {
        val r = notchRadius
        floatArrayOf(r, r, r, r, r, r, r, r)
    }

    private val paint        = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokeWidth  = dpToPx(0.5f)
    private var borderColor  = Color.parseColor("#FB9EA2")

    private val cutoutPath    = Path()
    private val bodyPath      = Path()
    /**
     * Left and top are inset by the stroke width so the outline is not clipped at the view edge;
     * right and bottom are set in onMeasure.
     */
    private val bounds        = RectF(strokeWidth, strokeWidth, strokeWidth, strokeWidth)

    init {
        setWillNotDraw(false)
    }

    fun dpToPx(dp: Float): Float {
        return dp * resources.displayMetrics.density + 0.5f
    }

    fun applyActiveStyle() {
        borderColor = Color.parseColor("#FB9EA2")
        // The gradient runs to 1.2 times the current height, so the visible fill stops short of
        // the end color.
        paint.shader = LinearGradient(
            0f, 0f, 0f, height * 1.2f,
            Color.parseColor("#FFF9F8"), Color.parseColor("#FFEAE9"), Shader.TileMode.CLAMP
        )
    }

    fun applyInactiveStyle() {
        borderColor = Color.parseColor("#FB9EA2")
        paint.shader = null
        paint.color  = Color.parseColor("#FFF1F0")
    }

    fun applyUsedStyle() {
        borderColor = Color.parseColor("#D3D3D4")
        paint.shader = LinearGradient(
            0f, 0f, 0f, height * 1.2f,
            Color.parseColor("#F5F5F5"), Color.parseColor("#E8E8E8"), Shader.TileMode.CLAMP
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.style = Paint.Style.FILL
        when (status) {
            0    -> applyActiveStyle()
            1    -> applyInactiveStyle()
            2    -> applyUsedStyle()
            else -> applyActiveStyle()
        }
        canvas.drawPath(bodyPath, paint)
        // The shader is cleared before stroking so the border is drawn in one solid color.
        paint.shader = null
        paint.style = Paint.Style.STROKE
        paint.color = borderColor
        paint.strokeWidth = strokeWidth
        canvas.drawPath(bodyPath, paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        bounds.right  = measuredWidth - strokeWidth
        bounds.bottom = measuredHeight - strokeWidth
        cutoutPath.reset()
        // Each circle is centered on an edge, so only the half inside the card is cut away.
        cutoutPath.addCircle(
            measuredWidth * 0.7f, strokeWidth, notchRadius, Path.Direction.CW
        )
        cutoutPath.addCircle(
            measuredWidth * 0.7f, measuredHeight.toFloat(), notchRadius, Path.Direction.CW
        )
        bodyPath.reset()
        bodyPath.addRoundRect(bounds, mRadii, Path.Direction.CW)
        // DIFFERENCE removes both circles from the rounded rectangle, leaving the notches.
        bodyPath.op(cutoutPath, Path.Op.DIFFERENCE)
        postInvalidate()
    }

    /**
     * This only stores the status; the matching style is applied on the next onDraw.
     */
    fun setStyle(status: Int) {
        this.status = status
        postInvalidate()
    }
}
