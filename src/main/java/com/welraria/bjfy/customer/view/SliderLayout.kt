/*
 * A vertical LinearLayout that the user drags up and down by changing its translationY, and that
 * settles on one of three baselines (compress, hover, extend). Each baseline's visible height
 * comes from an XML dimension or from a ratio of the view height. onInterceptTouchEvent uses drag
 * direction and scrollEdge to decide whether to take a gesture from a bound NestedScrollView or
 * RecyclerView. onTouchEvent then moves the view by offsets from the down point, and on release
 * snapToNearestState picks a target that moveTo animates to or jumps to. Heights are resolved in
 * onDraw, so state requests made before the first draw only record the state, and the first draw
 * places the view.
 */
package com.welraria.bjfy.customer.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.welraria.bjfy.customer.R
import kotlin.jvm.JvmOverloads
import kotlin.math.abs

/**
 * 可下滑的View，支持绑定其他的View使其一同下滑。
 * 下滑效果：将xml布局在上半部分摆放，并正常放置需要显示的元素即可。
 * 下滑有三个基准线：
 *      1.hover
 *      2.compress
 *      3.extend
 * 绑定部分滑动（受touchInBounds,interceptTouch影响）：
 *      由scrollEdge记录绑定View的滑动边缘
 *      0：不触发
 *      1：下拉触发
 *      2：上拉触发
 *      3：双向触发
 *
 * 绑定滑动
 *      当绑定的滑动初始在顶部或底部的滑动到达临界值时，允许该部分的滑动与绑定部分联合起来进行滑动
 *      （受touchInBounds,interceptTouch影响）
 */
class SliderLayout @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

  /**
   * The state values are ordered COMPRESS 1 < HOVER 2 < EXTEND 3, which the comparison with
   * bindScrollerScrollState relies on; a scrollEdge of 0 means neither edge is reached.
   */
  companion object {
    // compress基准线 : compressHeight = height * compressRatio
    private const val STATE_COMPRESS = 1

    // hover基准线
    private const val STATE_HOVER = 2

    // extend基准线
    private const val STATE_EXTEND = 3

    // 绑定View已滑到顶部，下拉时联动
    private const val SCROLL_EDGE_TOP = 1

    // 绑定View已滑到底部，上拉时联动
    private const val SCROLL_EDGE_BOTTOM = 2

    // 绑定View顶部和底部都已到达，双向联动
    private const val SCROLL_EDGE_BOTH = 3
  }

  //------------public attrs----------------
  // state
  var state = STATE_EXTEND
    /**
     * Only changeState, compress, hover, expand and snapToNearestState change the state.
     */
    private set

  // damp = [0.1,1]
  var damp = 1f
    set(value) {
      // Out-of-range values are clamped, e.g. 0.05 becomes 0.1 and 2 becomes 1; translateBy
      // multiplies finger offsets by this, but not restore moves.
      var d = value
      if (d < 0.1f) {
        d = 0.1f
      } else if (d > 1f) {
        d = 1f
      }
      field = d
    }

  /**
   * Invoked with the current state after every moveTo finishes, whether animated or immediate.
   */
  var onStateChangedListener: ((state: Int) -> Unit)? = null

  // view高度变化的监听器 k:顺方向 v:偏移值
  var onScrollChangedListener: (direction: Boolean, position: Float) -> Unit =
    { _, _ -> run {} }

  // 速率基准线
  var scrollSpeed = 3f

  // 自动滑动的距离阈值
  var autoScroll = 100f

  // 当前可见高度
  val realHeight: Float
    get() = if (height == 0) 0f else height - translationY

  //------------private attrs----------------
  // extend比率，仅做参考,赋值将不起任何作用
  private var extendRatio = -1f

  // hover比率，仅做参考,赋值将不起任何作用
  private var hoverRatio = -1f

  // compress比率，仅做参考,赋值将不起任何作用
  private var compressRatio = -1f

  // extend高度仅做参考,赋值将不起任何作用,
  // extra:如果使用该参数，而不是用extendRatio,extendRatio这个参数将不会再动态变换，
  // 取决于compressRatio的属性，避免xml中使compressHeight,compressRatio同时构成的错误.
  var extendHeight = -1f
    private set

  // hover高度仅做参考,赋值将不起任何作用
  var hoverHeight = -1f
    private set

  // compress高度仅做参考,赋值将不起任何作用,参考extendHeight
  var compressHeight = -1f
    private set

  // scroll部分的滑动状态
  private var scrollEdge: Int = 0

  // touche事件触发区域，是否在bindView区域内
  private var touchInBounds = false

  /**
   * Each assignment installs a scroll-change listener, and post computes the first edge once the
   * view has been laid out.
   */
  var bindScrollView: NestedScrollView? = null
    set(value) {
      field = value
      field?.run {
        setOnScrollChangeListener { nestedScrollView, _, _, _, _ ->
          updateNestedScrollState(nestedScrollView as NestedScrollView)
        }
        post {
          updateNestedScrollState(this)
        }
      }
    }

  // 绑定的RecyclerView
  var bindRecyclerView: RecyclerView? = null
    set(value) {
      field = value
      // This clears every scroll listener on the RecyclerView before adding its own, so
      // reassigning the property does not stack listeners; both callbacks recompute scrollEdge.
      field?.clearOnScrollListeners()
      field?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(
          recyclerView: RecyclerView,
          newState: Int
        ) {
          updateRecyclerScrollState(recyclerView)
        }

        override fun onScrolled(
          recyclerView: RecyclerView,
          dx: Int,
          dy: Int
        ) {
          updateRecyclerScrollState(recyclerView)
        }
      })
    }

  /**
   * Stays empty until the first onDraw; left == right serves as the not-yet-placed test, so the
   * initial placement runs once.
   */
  private val originalBounds: Rect by lazy { Rect() }

  /**
   * 状态不小于该值时，上拉只在绑定View滑到底部后才由本View处理
   */
  var bindScrollerScrollState: Int = STATE_EXTEND

  /**
   * 最近一次滑动偏移delta
   */
  private var lastDelta = 0

  /**
   * translationY at touch-down or after moveTo; drags are applied as offsets from it.
   */
  private var baseTranslationY = 0f

  private var touchDownX = 0f
  private var touchDownY = 0f
  /**
   * Uses raw screen Y because event.y is relative to this view, which moves while dragging and
   * would distort the offset.
   */
  private var touchDownRawY = 0f
  private var translationAnimator: ObjectAnimator? = null

  init {
    readAttributes(attrs)
    // ViewGroups skip onDraw by default, and baseline heights are resolved there, so drawing must
    // be enabled.
    setWillNotDraw(false)
  }

  private fun readAttributes(attrs: AttributeSet?) {
    if (attrs == null) {
      return
    }
    // An explicit dimension wins for each baseline, and its ratio is read only when that dimension
    // is absent. The default ratios are compress 0.25, extend 1 and hover 1.
    val typedArray = context.obtainStyledAttributes(
      attrs,
      R.styleable.SliderLayout
    )
    compressHeight = typedArray.getDimension(
      1,
      -1f
    )
    if (compressHeight == -1f) {
      compressRatio = typedArray.getFloat(
        2,
        0.25f
      )
    }
    extendHeight = typedArray.getDimension(
      3,
      -1f
    )
    if (extendHeight == -1f) {
      extendRatio = typedArray.getFloat(
        4,
        1f
      )
    }
    hoverHeight = typedArray.getDimension(
      5,
      -1f
    )
    if (hoverHeight == -1f) {
      hoverRatio = typedArray.getFloat(
        6,
        1f
      )
    }
    // With no extend or hover attributes both heights are -1 and both ratios are 1, so the default
    // becomes STATE_HOVER; otherwise it is STATE_EXTEND.
    bindScrollerScrollState = typedArray.getInt(
      0, if (extendHeight == hoverHeight && extendRatio == hoverRatio) {
        STATE_HOVER
      } else {
        STATE_EXTEND
      }
    )
    changeState(typedArray.getInt(7, state))
    typedArray.recycle()
  }

  /**
   * 如果能收缩到某个高度，强制调至到该状态
   */
  fun changeState(state: Int) {
    // Re-requesting the current state does nothing, and values outside the three states are
    // ignored.
    if (state == this.state) {
      return
    }
    when (state) {
      STATE_COMPRESS -> compress()
      STATE_HOVER -> hover()
      STATE_EXTEND -> expand()
    }
  }

  /**
   * 移动至收缩状态
   */
  fun compress() {
    // The state is stored even when the view cannot move yet. isRestore skips damping, and the
    // target translationY is height - compressHeight expressed as an offset from baseTranslationY,
    // e.g. height 1000, compressHeight 250, base 0 gives an offset of 750.
    state = STATE_COMPRESS
    if ((height == 0) || compressHeight == -1f) {
      return
    }
    translateBy(height - compressHeight - baseTranslationY, true)
  }

  /**
   * 移动至悬浮状态
   */
  fun hover() {
    state = STATE_HOVER
    if ((height == 0) || compressHeight == -1f) {
      return
    }
    translateBy(height - hoverHeight - baseTranslationY, true)
  }

  /**
   * 移动至展开状态.
   */
  fun expand() {
    state = STATE_EXTEND
    if ((height == 0) || compressHeight == -1f) {
      return
    }
    translateBy(height - extendHeight - baseTranslationY, true)
  }

  /**
   * Drops the running animator so that a new touch starts from the current translationY.
   */
  private fun cancelTranslationAnimation() {
    translationAnimator?.cancel()
    translationAnimator?.removeAllListeners()
    translationAnimator = null
  }

  override fun onDraw(canvas: Canvas) {
    // Each missing value is derived from its partner, e.g. height 1200 and compressRatio 0.25 give
    // compressHeight 300. Once both values of a pair are set, later size changes do not recompute
    // them.
    if (compressHeight == -1f) {
      compressHeight = height * compressRatio
    } else if (compressRatio == -1f) {
      compressRatio = compressHeight / height
    }
    if (extendHeight == -1f) {
      extendHeight = height * extendRatio
    } else if (extendRatio == -1f) {
      extendRatio = extendHeight / height
    }
    if (hoverHeight == -1f) {
      hoverHeight = height * hoverRatio
    } else if (hoverRatio == -1f) {
      hoverRatio = hoverHeight / height
    }
    if (originalBounds.left == originalBounds.right) {
      originalBounds.left = left
      originalBounds.top = top
      originalBounds.right = right
      originalBounds.bottom = bottom

      // 移动到对应状态处
      when (state) {
        STATE_COMPRESS -> {
          translateBy(height - compressHeight - baseTranslationY, false)
          snapToNearestState()
        }

        STATE_HOVER -> {
          translateBy(height - hoverHeight - baseTranslationY, false)
          snapToNearestState()
        }
      }
    }
    super.onDraw(canvas)
  }

  override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
    when (event?.action) {
      MotionEvent.ACTION_DOWN -> {
        // The down event usually goes to children, so it is forwarded here to record
        // baseTranslationY and touchDownRawY for a later drag.
        onTouchEvent(event)
        // record the position of interceptTouch
        touchDownX = event.x
        touchDownY = event.y
        touchInBounds = isTouchInsideBindView(
          event.rawX, event.rawY
        )
      }

      MotionEvent.ACTION_MOVE -> {
        val deltaX = event.x - touchDownX
        val deltaY = event.y - touchDownY
        // 横向滑动或没有纵向位移时不拦截
        if ((abs(deltaX) > abs(deltaY)) || abs(deltaY) == 0f) {
          return false
        }
        // 触摸点在绑定View内时，由绑定的View状态决定是否拦截此事件
        if (touchInBounds) {
          if (deltaY > 0f) {
            // 下拉：绑定View需已到顶部
            if (scrollEdge != SCROLL_EDGE_TOP && scrollEdge != SCROLL_EDGE_BOTH) {
              return false
            }
          } else if (state >= bindScrollerScrollState) {
            // 上拉：绑定View需已到底部
            if (scrollEdge != SCROLL_EDGE_BOTTOM && scrollEdge != SCROLL_EDGE_BOTH) {
              return false
            }
          }
        }
        // Vertical drags that start outside the bound view are always intercepted.
        return true
      }

      else -> {
      }
    }
    return false
  }

  override fun onMeasure(
    widthMeasureSpec: Int,
    heightMeasureSpec: Int
  ) {
    super.onMeasure(
      widthMeasureSpec,
      heightMeasureSpec
    )
    // Sizes may have changed, so the edge is refreshed; a bound scroll view takes precedence over
    // a bound RecyclerView.
    when {
      bindScrollView != null -> {
        updateNestedScrollState(bindScrollView!!)
      }

      bindRecyclerView != null -> {
        updateRecyclerScrollState(bindRecyclerView!!)
      }

      else -> {
      }
    }
  }

  override fun onTouchEvent(event: MotionEvent?): Boolean {
    when (event?.action) {
      MotionEvent.ACTION_MOVE -> {
        val rawY = event.rawY.toFloat()
        val delta = rawY - touchDownRawY
        // Moves under 8 px in either direction are ignored. Past that, ancestors are told not to
        // intercept so the drag stays with this view.
        if (exceedsTouchSlop(delta)) {
          parent.requestDisallowInterceptTouchEvent(true)
          translateBy(delta, false)
        }
      }

      MotionEvent.ACTION_DOWN -> {
        cancelTranslationAnimation()
        baseTranslationY = translationY
        val rawX = event.rawX
        touchDownRawY = event.rawY
      }

      MotionEvent.ACTION_CANCEL,
      MotionEvent.ACTION_OUTSIDE,
      MotionEvent.ACTION_UP -> {
        snapToNearestState()
      }

      else -> {
      }
    }
    // Always consuming the event keeps the following MOVE and UP events coming to this view.
    return true
  }

  fun moveTo(yPos: Float) {
    val delta = yPos - translationY
    // scrollSpeed is in px per ms. For example, 600 px / 3 = 200 ms, which is over 100, so the
    // move animates; 240 px gives 80 ms, so it jumps.
    val duration = abs(delta) / scrollSpeed
    if (duration > 100f) {
      val animator = ObjectAnimator.ofFloat(
        this, "translationY", translationY, yPos
      )
      translationAnimator = animator
      animator.run {
        setDuration(duration.toLong())
        // Reports translationY on every frame; the direction flag is true when moving up.
        addUpdateListener {
          onScrollChangedListener(
            delta < 0f,
            translationY
          )
        }
        addListener(object : AnimatorListenerAdapter() {
          override fun onAnimationEnd(animation: Animator) {
            translationY = yPos
            baseTranslationY = translationY
            onStateChangedListener?.invoke(state)
            onScrollChangedListener(
              delta < 0f,
              translationY
            )
          }
        })
        start()
      }
    } else {
      translationY = yPos
      baseTranslationY = translationY
      onStateChangedListener?.invoke(state)
      onScrollChangedListener(
        delta < 0f,
        translationY
      )
    }
  }

  /**
   * 是否超过点击的Slop
   */
  private fun exceedsTouchSlop(deltaY: Float): Boolean {
    return abs(deltaY) > 8f
  }

  /**
   * deltaY滑动偏移
   */
  private fun translateBy(
    deltaY: Float,
    isRestore: Boolean = false
  ) {
    // Stored truncated and before clamping, so its sign drives snapping; -0.5 becomes 0 and counts
    // as no direction.
    lastDelta = deltaY.toInt()
    var position = baseTranslationY + if (isRestore) deltaY else deltaY * damp
    // Clamps to [height - extendHeight, height - compressHeight], e.g. height 1000, extend 1000,
    // compress 250 gives [0, 750].
    if (position >= height - compressHeight) {
      position = height - compressHeight
    } else if (position <= height - extendHeight) {
      position = height - extendHeight
    }
    translationY = position
    onScrollChangedListener(
      lastDelta < 0,
      translationY
    )
  }

  /**
   * 吸附至最接近的几个状态
   */
  private fun snapToNearestState() {
    // 确定最接近的状态
    val expandDelta = abs(translationY - (height - extendHeight))
    val collapseDelta = abs(translationY - (height - compressHeight))
    val hoverDelta = abs(translationY - (height - hoverHeight))

    val toState: Int
    val toPos: Float
    var toPosChanged = false

    // 已处于某条基准线上时只更新状态；0 表示没有目标状态
    toState = when {
      // The exact-baseline checks run in the order compress, hover, extend, so when baselines
      // coincide the earliest listed state wins and the view does not move.
      collapseDelta == 0f -> {
        state = STATE_COMPRESS
        trace("adsorption")
        return
      }

      hoverDelta == 0f -> {
        state = STATE_HOVER
        trace("adsorption")
        return
      }

      expandDelta == 0f -> {
        state = STATE_EXTEND
        trace("adsorption")
        return
      }

      // Beyond autoScroll px from the current state's baseline, the view steps one state in the
      // direction of lastDelta: down goes extend→hover→compress, up goes the reverse. With height
      // 1000 and hover baseline 400, dragging from extend (0) to 150 lands on HOVER.
      when (state) { STATE_COMPRESS -> collapseDelta; STATE_HOVER -> hoverDelta; else -> expandDelta } > autoScroll -> {
        when {
          lastDelta > 0 -> {
            when (state) {
              STATE_HOVER -> {
                toPosChanged = true
                STATE_COMPRESS
              }

              STATE_EXTEND -> {
                toPosChanged = true
                STATE_HOVER
              }

              else -> 0
            }
          }

          lastDelta < 0 -> {
            when (state) {
              STATE_COMPRESS -> {
                toPosChanged = true
                STATE_HOVER
              }

              STATE_HOVER -> {
                toPosChanged = true
                STATE_EXTEND
              }

              else -> 0
            }
          }

          else -> 0
        }
      }

      else -> state
    }

    // Within the threshold the view returns to its current baseline; state is reassigned only when
    // a step was chosen.
    toPos = if (!toPosChanged) {
      when (toState) {
        STATE_COMPRESS -> height - compressHeight
        STATE_HOVER -> height - hoverHeight
        STATE_EXTEND -> height - extendHeight
        else -> 0f
      }
    } else {
      state = toState
      when (toState) {
        STATE_COMPRESS -> height - compressHeight
        STATE_HOVER -> height - hoverHeight
        STATE_EXTEND -> height - extendHeight
        else -> 0f
      }
    }

    moveTo(toPos)
  }

  /**
   * 更新RecyclerView的滑动状态
   */
  private fun updateRecyclerScrollState(recyclerView: RecyclerView) {
    val layoutManager = recyclerView.layoutManager

    // A StaggeredGrid uses span 0 for the first position; an unknown manager yields -1.
    val firstVisiblePosition = when (layoutManager) {
      is LinearLayoutManager -> {
        (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
      }

      is GridLayoutManager -> {
        (recyclerView.layoutManager as GridLayoutManager)
          .findFirstVisibleItemPosition()
      }

      is StaggeredGridLayoutManager -> {
        (recyclerView.layoutManager as StaggeredGridLayoutManager)
          .findFirstVisibleItemPositions(null)[0]
      }

      else -> {
        -1
      }
    }

    val lastVisiblePosition = when (recyclerView.layoutManager) {
      is LinearLayoutManager -> {
        (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
      }

      is GridLayoutManager -> {
        (recyclerView.layoutManager as GridLayoutManager)
          .findLastVisibleItemPosition()
      }

      is StaggeredGridLayoutManager -> {
        // The largest position over all spans is the last visible position.
        val spanCount =
          (recyclerView.layoutManager as StaggeredGridLayoutManager)
            .spanCount
        (recyclerView.layoutManager as StaggeredGridLayoutManager)
          .findLastVisibleItemPositions(null).maxOrNull() ?: -1
      }

      else -> {
        -1
      }
    }

    // A layout manager must be set, or the !! throws. An empty list (-1, -1) counts as both edges,
    // so it never blocks the drag.
    scrollEdge = when {
      with((recyclerView.layoutManager)!!) {
        (lastVisiblePosition == itemCount - 1)
      } && (firstVisiblePosition == 0) && !recyclerView.canScrollVertically(
        1
      ) && !recyclerView.canScrollVertically(-1) -> {
        SCROLL_EDGE_BOTH
      }

      lastVisiblePosition != -1 && lastVisiblePosition ==
        (recyclerView.layoutManager)!!.itemCount - 1 && !recyclerView.canScrollVertically(
        1
      ) -> {
        SCROLL_EDGE_BOTTOM
      }

      firstVisiblePosition == 0 && !recyclerView.canScrollVertically(-1) -> {
        SCROLL_EDGE_TOP
      }

      firstVisiblePosition == -1 && lastVisiblePosition == -1 -> {
        SCROLL_EDGE_BOTH
      }

      else -> {
        0
      }
    }
    trace("RecyclerView")
  }

  /**
   * 更新NestedScrollView的滑动状态
   */
  private fun updateNestedScrollState(
    nestedScrollView: NestedScrollView
  ) {
    val isNestedScrollViewStartAtTop = nestedScrollView.scrollY == 0
    // The content fits when the scroll view's height ≤ this height minus the top margin plus
    // scrollY, e.g. 800 ≤ 1000 - 100 + 0.
    val isNestedScrollViewFillContent =
      nestedScrollView.height <= height - ((layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + nestedScrollView.scrollY
    // Checks run from most to least specific: both edges, then bottom, then top.
    scrollEdge = when {
      isNestedScrollViewStartAtTop && isNestedScrollViewFillContent &&
        !nestedScrollView.canScrollVertically(-1) && !nestedScrollView.canScrollVertically(1) -> {
        SCROLL_EDGE_BOTH
      }

      isNestedScrollViewFillContent && !nestedScrollView.canScrollVertically(1) -> {
        SCROLL_EDGE_BOTTOM
      }

      isNestedScrollViewStartAtTop && !nestedScrollView.canScrollVertically(-1) -> {
        SCROLL_EDGE_TOP
      }

      else -> {
        0
      }
    }

    "checkNestedScrollViewState: " +
      "${nestedScrollView.height} - $height"
    trace("NestedScrollView")
  }

  /**
   * 返回值判断x,y位置是否处于绑定View的可见区域内，只接触绑定view区域内的事件
   */
  private fun isTouchInsideBindView(
    rawX: Float,
    rawY: Float
  ): Boolean {
    // The bound view's on-screen visible rect is compared with raw screen coordinates, with right
    // and bottom exclusive; with no bound view the result is false.
    var scrollRect: Rect? = null
    when {
      bindScrollView != null -> {
        scrollRect = Rect()
        bindScrollView!!.getGlobalVisibleRect(scrollRect)
      }

      bindRecyclerView != null -> {
        scrollRect = Rect()
        bindRecyclerView!!.getGlobalVisibleRect(scrollRect)
      }

      else -> {
      }
    }
    if (scrollRect != null && scrollRect.left <= rawX.toInt() &&
      rawX.toInt() < scrollRect.right &&
      scrollRect.top <= rawY.toInt() &&
      rawY.toInt() < scrollRect.bottom
    ) {
      return true
    }
    return false
  }

  private fun trace(message: String) {

  }
}
