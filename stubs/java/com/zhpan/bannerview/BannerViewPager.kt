// Stand-in for BannerViewPager 2.x's BannerViewPager: a ViewPager of holder-bound pages with a dot indicator,
// page clicks and timed auto-turning (wrapping to the first page when looping is on).
package com.zhpan.bannerview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zhpan.bannerview.holder.HolderCreator
import com.zhpan.bannerview.holder.ViewHolder
import com.zhpan.bannerview.provider.ViewStyleSetter

open class BannerViewPager<T, VH : ViewHolder<T>> @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    fun interface OnPageClickListener {
        fun onPageClick(position: Int)
    }

    private val viewPager = ViewPager(context)
    private val indicator = Indicator(context)
    private val items = ArrayList<T>()
    private var holderCreator: HolderCreator<VH>? = null
    private var pageClickListener: OnPageClickListener? = null
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    private var interval = 3000
    private var canLoop = true
    private var looping = false
    private val loopHandler = Handler(Looper.getMainLooper())
    private val turn = object : Runnable {
        override fun run() {
            if (!looping || items.size < 2) return
            val next = viewPager.currentItem + 1
            // Unlike BannerViewPager, whose looping adapter reports a very large page count so the
            // pager keeps moving forward, this stub has exactly one page per item. A wrap
            // therefore jumps back to page 0 without animation, and a swipe by hand stops at the
            // first and last page.
            if (next < items.size) viewPager.currentItem = next else if (canLoop) viewPager.setCurrentItem(0, false) else return
            loopHandler.postDelayed(this, interval.toLong())
        }
    }

    val currentItem: Int get() = viewPager.currentItem

    fun setCurrentItem(item: Int) {
        viewPager.currentItem = item
    }

    init {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(indicator, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                pageChangeListener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                indicator.current = position
                indicator.invalidate()
                pageChangeListener?.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                pageChangeListener?.onPageScrollStateChanged(state)
            }
        })
    }

    fun setHolderCreator(creator: HolderCreator<VH>) = apply { holderCreator = creator }

    fun setOnPageClickListener(listener: OnPageClickListener) = apply { pageClickListener = listener }

    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener) = apply { pageChangeListener = listener }

    fun setIndicatorSliderColor(normalColor: Int, checkedColor: Int) = apply {
        indicator.normalColor = normalColor
        indicator.checkedColor = checkedColor
        indicator.invalidate()
    }

    fun setIndicatorMargin(left: Int, top: Int, right: Int, bottom: Int) = apply {
        (indicator.layoutParams as LayoutParams).setMargins(left, top, right, bottom)
        indicator.requestLayout()
    }

    fun setIndicatorVisibility(visibility: Int) = apply { indicator.visibility = visibility }

    fun setPageMargin(pageMargin: Int) = apply { viewPager.pageMargin = pageMargin }

    fun setRoundCorner(radius: Int) = apply { ViewStyleSetter(this).setRoundRect(radius) }

    fun setOffScreenPageLimit(limit: Int) = apply { viewPager.offscreenPageLimit = limit }

    fun setCanLoop(canLoop: Boolean) = apply { this.canLoop = canLoop }

    fun setInterval(interval: Int) = apply { this.interval = interval }

    fun create(data: List<T>) {
        stopLoop()
        items.clear()
        items.addAll(data)
        indicator.count = items.size
        indicator.current = 0
        indicator.requestLayout()
        viewPager.adapter = Adapter()
        if (canLoop) startLoop()
    }

    fun startLoop() {
        if (looping || items.size < 2) return
        looping = true
        loopHandler.postDelayed(turn, interval.toLong())
    }

    fun stopLoop() {
        looping = false
        loopHandler.removeCallbacks(turn)
    }

    override fun onDetachedFromWindow() {
        stopLoop()
        super.onDetachedFromWindow()
    }

    private inner class Adapter : PagerAdapter() {
        override fun getCount() = items.size

        override fun isViewFromObject(view: View, obj: Any) = view === obj

        override fun getItemPosition(obj: Any) = POSITION_NONE

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val holder = holderCreator!!.createViewHolder()
            val view = LayoutInflater.from(container.context).inflate(holder.layoutId, container, false)
            holder.onBind(view, items[position], position, items.size)
            view.setOnClickListener { pageClickListener?.onPageClick(position) }
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    private class Indicator(context: Context) : View(context) {
        var count = 0
        var current = 0
        var normalColor = Color.parseColor("#8C6C6D72")
        var checkedColor = Color.WHITE
        private val dot = 8 * resources.displayMetrics.density
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            setMeasuredDimension(if (count > 1) (dot * (2 * count - 1)).toInt() else 0, dot.toInt())
        }

        override fun onDraw(canvas: Canvas) {
            if (count < 2) return
            for (i in 0 until count) {
                paint.color = if (i == current) checkedColor else normalColor
                canvas.drawCircle(dot / 2 + i * 2 * dot, dot / 2, dot / 2, paint)
            }
        }
    }
}
