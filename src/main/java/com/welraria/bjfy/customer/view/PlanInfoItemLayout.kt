/*
 * Draws a route timeline marker in the left gutter of this LinearLayout, chosen by the travel mode
 * passed to setType. setType stores the mode and schedules a redraw. onDraw then paints either a
 * teal bar capped by two ringed circles for bus lines, or a column of grey dots for walking and
 * railway. All sizes are dp values converted once at construction, while lengths follow the
 * current height, so the marker stretches to fit the row.
 */
package com.welraria.bjfy.customer.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.LinearLayout

class PlanInfoItemLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Pixel sizes are fixed at construction from the display density; centerX is the marker axis
     * inside the 21dp left gutter.
     */
    private val dotGap = dpToPx(6f)
    private val markerSize = dpToPx(12f)
    private val lineHalfWidth = dpToPx(3f)
    private val borderWidth = dpToPx(1f)
    private val verticalMargin = dpToPx(3f)
    private val centerX = dpToPx(9.5f)
    /**
     * One Paint serves both drawing paths, so each path sets style and color before drawing; the
     * strokeWidth set by the bus path stays on the paint afterwards.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var type: TravelMode = TravelMode.none

    init {
        // Only the left padding is replaced, reserving a 21dp gutter for the marker; top and
        // bottom keep their current values.
        setPadding(
            dpToPx(21f).toInt(),
            paddingTop,
            paddingEnd,
            paddingBottom
        )
        // LinearLayout skips onDraw by default, so without this the marker would never be painted.
        setWillNotDraw(false)
    }

    fun setType(type: TravelMode) {
        this.type = type
        // postInvalidate can be called from any thread and leads to onDraw running with the new
        // mode.
        postInvalidate()
    }

    /**
     * The bar starts and ends slightly inside each circle, so the circles drawn afterwards cover
     * its ends.
     */
    fun drawBusLine(canvas: Canvas?) {
        paint.color = Color.parseColor("#FF3BC8CE")
        paint.style = Paint.Style.FILL
        // Used for bus route Solid Vertical Line
        canvas?.drawRect(
            Rect(
                (centerX - lineHalfWidth).toInt(),
                (markerSize - borderWidth * 2).toInt(),
                (centerX + lineHalfWidth).toInt(),
                (height + borderWidth * 2 - markerSize).toInt()
            ), paint
        )

        // Solid Circle
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
        // The white fill masks the bar inside each circle; the top centre sits verticalMargin
        // below the top edge, and the bottom one mirrors it.
        canvas?.drawCircle(
            centerX, markerSize / 2 + verticalMargin, markerSize / 2 - borderWidth * 2, paint
        )
        canvas?.drawCircle(
            centerX, height - markerSize / 2 - verticalMargin, markerSize / 2 - borderWidth * 2, paint
        )

        // Hollow Circle stroke
        paint.style = Paint.Style.STROKE
        paint.color = Color.parseColor("#FF3BC8CE")
        // The 2dp ring at radius markerSize/2 minus one border overlaps the edge of the white
        // fill, giving the hollow-circle look.
        paint.strokeWidth = dpToPx(2f)
        canvas?.drawCircle(
            centerX,
            markerSize / 2 + verticalMargin, markerSize / 2 - borderWidth, paint
        )
        canvas?.drawCircle(
            centerX, height - markerSize / 2 - verticalMargin, markerSize / 2 - borderWidth, paint
        )
    }

    fun drawDottedLine(canvas: Canvas?) {
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.color = Color.parseColor("#E3E3E3")
        // Dots are 2*dotGap apart with radius dotGap/2; at density 2, dotGap is 12.5 and
        // verticalMargin 6.5, so the dots fall at 25.25, 50.25 and so on while below height - 19.
        var startY = dotGap * 1.5f + verticalMargin
        var counter = 0
        while (startY < height - dotGap - verticalMargin) {
            canvas?.drawCircle(centerX, startY, dotGap / 2f, paint)
            counter += 2
            startY = counter * dotGap + dotGap * 1.5f + verticalMargin
        }
    }

    override fun onDraw(canvas: Canvas?) {
        if (type == TravelMode.busLine) {
            drawBusLine(canvas)
        } else if (type == TravelMode.walk || type == TravelMode.railway) {
            drawDottedLine(canvas)
        }
        // Children are drawn later, in dispatchDraw, so they appear above the marker.
        super.onDraw(canvas)
    }

    /**
     * Adds 0.5 after scaling; callers that need whole pixels truncate with toInt, so 21dp at
     * density 2 gives 42.5 and then 42.
     */
    fun dpToPx(dp: Float): Float {
        val scale = resources.displayMetrics.density
        return dp * scale + 0.5f
    }

    /**
     * none is the initial mode and draws no marker.
     */
    enum class TravelMode(code: Int) {
        none(-1),
        busLine(0),
        walk(1),
        railway(2);
    }

}
