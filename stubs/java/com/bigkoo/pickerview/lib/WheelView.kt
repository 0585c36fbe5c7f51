// Stand-in for Android-PickerView 3.x's lib.WheelView: a vertical wheel of items (toString/label text),
// dragged or tapped to an item that snaps to the centre and is reported to the listener.
package com.bigkoo.pickerview.lib

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.bigkoo.pickerview.adapter.WheelAdapter
import com.bigkoo.pickerview.listener.OnItemSelectedListener
import kotlin.math.abs
import kotlin.math.roundToInt

class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    enum class DividerType { FILL, WRAP }

    var adapter: WheelAdapter<*>? = null
        set(value) {
            field = value
            currentItem = currentItem
            requestLayout()
            invalidate()
        }
    var currentItem = 0
        set(value) {
            val n = count()
            field = if (n == 0) value else value.coerceIn(0, n - 1)
            invalidate()
        }
    private var cyclic = true
    private var listener: OnItemSelectedListener? = null
    private var label: String? = null
    private var dividerColor = Color.parseColor("#FFD5D5D5")
    private var dividerType = DividerType.FILL
    private var lineSpacingMultiplier = 1.6f
    private val visibleCount = 7
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 18 * resources.displayMetrics.scaledDensity
        textAlign = Paint.Align.CENTER
    }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var offset = 0f
    private var lastY = 0f
    private var downY = 0f

    private fun count() = adapter?.getItemsCount() ?: 0

    private fun itemHeight() = textPaint.textSize * lineSpacingMultiplier

    fun setCyclic(cyclic: Boolean) {
        this.cyclic = cyclic
        invalidate()
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        this.listener = listener
    }

    fun setDividerColor(dividerColor: Int) {
        this.dividerColor = dividerColor
        invalidate()
    }

    fun setDividerType(dividerType: DividerType) {
        this.dividerType = dividerType
        invalidate()
    }

    fun setLineSpacingMultiplier(lineSpacingMultiplier: Float) {
        this.lineSpacingMultiplier = lineSpacingMultiplier
        requestLayout()
    }

    fun setLabel(label: String?) {
        this.label = label
        invalidate()
    }

    private fun textAt(index: Int): String? {
        val n = count()
        if (n == 0) return null
        val i = if (cyclic) ((index % n) + n) % n else index
        // Plain toString only; the library shows getPickerViewText for items that implement its
        // IPickerViewData.
        return if (i in 0 until n) adapter!!.getItem(i).toString() else null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize((itemHeight() * visibleCount).toInt(), heightMeasureSpec))
    }

    /**
     * Rows are drawn flat and evenly spaced; the library's wheel draws them as on a turning drum,
     * squeezing rows away from the centre.
     */
    override fun onDraw(canvas: Canvas) {
        val h = itemHeight()
        val cy = height / 2f
        val shift = (offset / h).toInt()
        val rest = offset - shift * h
        for (k in -visibleCount / 2 - 1..visibleCount / 2 + 1) {
            val text = textAt(currentItem + shift + k) ?: continue
            val y = cy + k * h - rest
            val centre = abs(y - cy) < h / 2
            textPaint.color = if (centre) Color.parseColor("#FF2A2A2A") else Color.parseColor("#FFA8A8A8")
            val shown = if (centre && !label.isNullOrEmpty()) text + label else text
            canvas.drawText(shown, width / 2f, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint)
        }
        linePaint.color = dividerColor
        var left = 0f
        var right = width.toFloat()
        if (dividerType == DividerType.WRAP) {
            val w = textPaint.measureText(textAt(currentItem) ?: "") + textPaint.textSize
            left = (width - w) / 2
            right = (width + w) / 2
        }
        canvas.drawLine(left, cy - h / 2, right, cy - h / 2, linePaint)
        canvas.drawLine(left, cy + h / 2, right, cy + h / 2, linePaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastY = event.y
                downY = event.y
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                offset += lastY - event.y
                lastY = event.y
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val h = itemHeight()
                // A release settles at once on the nearest row; the library also flings on a fast
                // swipe and scrolls smoothly to the row.
                val steps = if (abs(event.y - downY) < h / 4) ((event.y - height / 2f) / h).roundToInt() else (offset / h).roundToInt()
                offset = 0f
                select(currentItem + steps)
            }
        }
        return true
    }

    private fun select(index: Int) {
        val n = count()
        if (n == 0) return
        currentItem = if (cyclic) ((index % n) + n) % n else index.coerceIn(0, n - 1)
        listener?.onItemSelected(currentItem)
    }
}
