/*
 * Draws a bubble-shaped background behind its centered children: a filled rounded rectangle with a
 * triangular arrow pointing down from the middle of its bottom edge. All constructors chain to the
 * three-argument one, so the init block sets up the paint, padding and gravity for every creation
 * path. onDraw rebuilds both shapes from the current width and height on each pass and reuses one
 * Path.
 */
package com.welraria.bjfy.customer.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.zd.corelibrary.utils.DisplayUtils

class BusTextView : LinearLayout {
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    // 圆角半径
    var cornerRadius = DisplayUtils.dpToPx(context, 8f).toFloat()

    // 箭头宽度
    var arrowWidth = DisplayUtils.dpToPx(context, 15f).toFloat()

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    init {
        paint.color = Color.parseColor("#BF000000")
        paint.style = Paint.Style.FILL_AND_STROKE
        // Bottom padding is twice the radius because the arrow takes a cornerRadius-high strip
        // below the rectangle, e.g. 8dp radius gives 16dp bottom padding.
        setPadding(cornerRadius.toInt(), cornerRadius.toInt(), cornerRadius.toInt(), cornerRadius.toInt() * 2)
        gravity = Gravity.CENTER
        // LinearLayout skips onDraw by default; without this neither body nor arrow is drawn.
        setWillNotDraw(false)
    }

    val arrowPath: Path = Path()

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {

        // 画圆角矩形, above the arrow's cornerRadius strip
        val mRect = RectF(0f, 0f, width.toFloat(), height - cornerRadius)
        // With a null canvas the safe calls skip all drawing.
        canvas?.drawRoundRect(mRect, cornerRadius, cornerRadius, paint)

        // 画箭头
        arrowPath.reset()
        // 路径起始点
        arrowPath.moveTo((width - arrowWidth) / 2, height - cornerRadius)
        arrowPath.lineTo((width).toFloat() / 2, height.toFloat())
        arrowPath.lineTo((width + arrowWidth) / 2, height - cornerRadius)
        arrowPath.close()
        canvas?.drawPath(arrowPath, paint)
    }
}
