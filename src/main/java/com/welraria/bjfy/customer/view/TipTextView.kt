/*
 * Renders the text over a translucent dark speech bubble whose pointer sits at the centre of the
 * bottom edge. The bubble is painted in onDraw before the superclass draws the text. The padding
 * set at construction keeps the text clear of the corners and the pointer.
 */
package com.welraria.bjfy.customer.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.zd.corelibrary.utils.DisplayUtils

class TipTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var cornerRadius = DisplayUtils.dpToPx(context, 8f).toFloat()
    private var tipWidth = DisplayUtils.dpToPx(context, 15f).toFloat()
    private val tipPath = Path()

    init {
        // The BF alpha byte makes the black fill partly transparent.
        paint.color = Color.parseColor("#BF000000")
        paint.style = Paint.Style.FILL_AND_STROKE
        // Bottom padding is doubled because the lowest cornerRadius pixels hold the pointer, not
        // the bubble body.
        setPadding(
            cornerRadius.toInt(),
            cornerRadius.toInt(),
            cornerRadius.toInt(),
            cornerRadius.toInt() * 2
        )
        gravity = Gravity.CENTER
    }

    fun drawBubble(canvas: Canvas?) {
        // Draw the "rounded rectangle" background (excluding bottom triangle area)
        val bubbleRect = RectF(
            0f,
            0f,
            width.toFloat(),
            height - cornerRadius
        )

        canvas?.drawRoundRect(bubbleRect, cornerRadius, cornerRadius, paint)
        // The reused path is reset on each draw so the triangle follows the current size; with
        // width 200 and tipWidth 30, the base spans 85 to 115 at height - cornerRadius and the
        // apex is at 100 on the bottom edge.
        tipPath.reset()
        tipPath.moveTo((width - tipWidth) / 2f, height - cornerRadius)
        tipPath.lineTo(width / 2f, height.toFloat())
        tipPath.lineTo((width + tipWidth) / 2f, height - cornerRadius)
        tipPath.close()
        canvas?.drawPath(tipPath, paint)
    }


    override fun onDraw(canvas: Canvas?) {
        drawBubble(canvas)
        // The text is drawn after the bubble so it stays on top.
        super.onDraw(canvas)
    }
}
