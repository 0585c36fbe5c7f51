// Stand-in for ScrollLayout 1.0.x: a bottom sheet. Its content's top sits at minOffset (opened) or maxOffset (closed)
// from the top, or shows exitOffset from the bottom (exit); drags move it and it settles on the nearest state.
// Progress: 1 opened, 0 closed, -1 exit.
package com.yinglan.scrolllayout

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.yinglan.scrolllayout.content.ContentScrollView
import kotlin.math.abs

class ScrollLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    enum class Status { EXIT, OPENED, CLOSED }

    interface OnScrollChangedListener {
        fun onScrollProgressChanged(currentProgress: Float)
        fun onScrollFinished(currentStatus: Status?)
        fun onChildScroll(top: Int)
    }

    private var mMinOffset = 0
    private var mMaxOffset = 0
    private var mExitOffset = 0
    private var supportExit = false
    private var allowHorizontalScroll = false
    private var scrollListener: OnScrollChangedListener? = null
    private var associated: ContentScrollView? = null
    private var status = Status.CLOSED
    private var pendingStatus: Status? = null
    private var animator: ValueAnimator? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var lastY = 0f
    private var dragging = false

    fun setMinOffset(offset: Int) { mMinOffset = offset }
    fun setMaxOffset(offset: Int) { mMaxOffset = offset }
    fun setExitOffset(offset: Int) { mExitOffset = offset }
    fun setIsSupportExit(isSupportExit: Boolean) { supportExit = isSupportExit }
    fun setAllowHorizontalScroll(isAllowed: Boolean) { allowHorizontalScroll = isAllowed }
    fun setOnScrollChangedListener(listener: OnScrollChangedListener) { scrollListener = listener }

    fun setAssociatedScrollView(scrollView: ContentScrollView) {
        associated = scrollView
        scrollView.onScrollChanged = { scrollListener?.onChildScroll(it) }
    }

    private fun topOf(s: Status) = when (s) {
        Status.OPENED -> mMinOffset
        Status.CLOSED -> mMaxOffset
        Status.EXIT -> height - mExitOffset
    }

    private fun top() = -scrollY

    private fun moveTo(top: Int) {
        val lowest = if (supportExit) height - mExitOffset else mMaxOffset
        scrollTo(0, -top.coerceIn(mMinOffset, maxOf(mMinOffset, lowest)))
        val t = top()
        val exitTop = height - mExitOffset
        val progress = when {
            t <= mMaxOffset -> if (mMaxOffset == mMinOffset) 1f else (mMaxOffset - t).toFloat() / (mMaxOffset - mMinOffset)
            exitTop == mMaxOffset -> -1f
            else -> -(t - mMaxOffset).toFloat() / (exitTop - mMaxOffset)
        }
        scrollListener?.onScrollProgressChanged(progress)
    }

    private fun setTo(s: Status) {
        if (height == 0) { pendingStatus = s; return }
        animator?.cancel()
        moveTo(topOf(s))
        status = s
        scrollListener?.onScrollFinished(s)
    }

    private fun scrollToStatus(s: Status) {
        if (height == 0) { pendingStatus = s; return }
        animator?.cancel()
        animator = ValueAnimator.ofInt(top(), topOf(s)).apply {
            duration = 250
            addUpdateListener { moveTo(it.animatedValue as Int) }
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    status = s
                    scrollListener?.onScrollFinished(s)
                }
            })
            start()
        }
    }

    fun setToOpen() = setTo(Status.OPENED)
    fun setToClosed() = setTo(Status.CLOSED)
    fun setToExit() = setTo(Status.EXIT)
    fun scrollToOpen() = scrollToStatus(Status.OPENED)
    fun scrollToClose() = scrollToStatus(Status.CLOSED)
    fun scrollToExit() = scrollToStatus(Status.EXIT)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        pendingStatus?.let { pendingStatus = null; setTo(it) }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x; downY = ev.y; lastY = ev.y; dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = abs(ev.x - downX)
                val dy = ev.y - downY
                if (abs(dy) < touchSlop || (allowHorizontalScroll && dx > abs(dy))) return false
                val content = associated
                // When fully open, the content list scrolls first.
                if (status == Status.OPENED && content != null && content.canScrollVertically(if (dy < 0) 1 else -1)) return false
                dragging = true
                lastY = ev.y
                animator?.cancel()
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> { lastY = event.y; return -scrollY <= event.y }
            MotionEvent.ACTION_MOVE -> {
                moveTo(top() + (event.y - lastY).toInt())
                lastY = event.y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                val states = if (supportExit) Status.values().toList() else listOf(Status.OPENED, Status.CLOSED)
                scrollToStatus(states.minByOrNull { abs(topOf(it) - top()) }!!)
            }
        }
        return true
    }
}
