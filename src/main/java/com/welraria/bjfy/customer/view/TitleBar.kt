/*
 * Builds a title bar that sits under the status bar: it pads its top by the status bar height,
 * centres a title text and puts a back icon at the start. The init block styles both lazily
 * created views from XML attributes, then adds them as children. When the context is an Activity,
 * those attributes also set the status bar's light mode and make it transparent. onMeasure fixes
 * the bar to the screen width and to an exact or 44 dp height plus the status bar height, and
 * onDraw adds a divider along the bottom edge.
 */
package com.welraria.bjfy.customer.view

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.GravityCompat
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.welraria.bjfy.customer.R.styleable
import com.zd.corelibrary.utils.DisplayUtils
import com.welraria.bjfy.customer.R

class TitleBar @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val tvTitle by lazy { AppCompatTextView(context) }
    private val ivBack by lazy { AppCompatImageView(context) }
    /**
     * Read once at construction; it is added both to the top padding and to the measured height.
     */
    private val statusBarHeight = BarUtils.getStatusBarHeight()

    private val screenWidth = ScreenUtils.getScreenWidth()
    private val dividerPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#EBEBEB")
            strokeWidth = DisplayUtils.dpToPx(context, 0.7f).toFloat()
        }
    }

    init {
        // Keeps any top padding from XML and adds the status bar height, so children are laid out
        // below the status bar.
        setPadding(paddingStart, statusBarHeight + paddingTop, paddingEnd, paddingBottom)
        // ViewGroups skip onDraw by default; clearing the flag lets drawDivider run.
        setWillNotDraw(false)
        applyAttributes(context, attrs)

        // White is used only when XML gave no background and no tint.
        if (background == null && backgroundTintList == null) {
            setBackgroundColor(Color.WHITE)
        }
        initBackButton(context)
        addTitleView()
    }

    fun setGoBack(listener: OnClickListener) {
        ivBack.setOnClickListener(listener)
    }

    fun setTitle(text: CharSequence) {
        tvTitle.text = text
    }

    /**
     * The default back action runs only when the context is an Activity; setGoBack replaces this
     * listener.
     */
    fun initBackButton(context: Context) {
        ivBack.setOnClickListener {
            if (context is Activity) {
                context.onBackPressed()
            }
        }
        ivBack.setPadding(DisplayUtils.dpToPx(context, 20f), 0, DisplayUtils.dpToPx(context, 20f), 0)
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = GravityCompat.START or Gravity.CENTER
        addView(ivBack, layoutParams)
    }

    fun addTitleView() {
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER
        addView(tvTitle, layoutParams)
    }

    fun applyAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val ary = context.obtainStyledAttributes(attrs, styleable.TitleBar)
            // A missing titleText becomes an empty string.
            tvTitle.text = ary.getString(styleable.TitleBar_titleText) ?: ""
            tvTitle.setTextColor(ary.getColor(styleable.TitleBar_titleTextColor, Color.parseColor("#D9000000")))
            // A positive dimension is already in pixels; zero or absent falls back to 18 sp.
            val childTextSize = ary.getDimension(styleable.TitleBar_titleTextSize, 0f)
            if (childTextSize > 0f) {
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, childTextSize)
            } else {
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            }
            ivBack.setImageResource(
                    ary.getResourceId(
                            styleable.TitleBar_backIcon,
                            R.drawable.icon_black_back
                    )
            )
            if (context is Activity) {
                // A statusBarTextColor of 0, or none set, passes true to
                // BarUtils.setStatusBarLightMode; any other value passes false.
                if (ary.getInt(styleable.TitleBar_statusBarTextColor, 0) == 0) {
                    BarUtils.setStatusBarLightMode(context, true)
                } else {
                    BarUtils.setStatusBarLightMode(context, false)
                }
                BarUtils.transparentStatusBar(context)
            }
            ary.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawDivider(canvas)
    }

    /**
     * Drawn at y = height, the bottom edge, across the full measured width.
     */
    fun drawDivider(canvas: Canvas) {
        canvas.drawLine(
                0f, height.toFloat(), width.toFloat(), height.toFloat(), dividerPaint
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // An EXACTLY spec of 150 px with a 72 px status bar gives 222 px; any other mode uses 44
        // dp plus the status bar height.
        val measureHeight: Int = if (heightMode == MeasureSpec.EXACTLY) {
            MeasureSpec.getSize(heightMeasureSpec) + statusBarHeight
        } else {
            (DisplayUtils.dpToPx(context, 44f) + statusBarHeight)
        }
        //测量自身
        setMeasuredDimension(screenWidth, measureHeight)
        //测量子View自身
        val childCount = childCount
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Children other than the title and back views have MATCH_PARENT turned into fixed
            // sizes in their own params: height becomes the bar height without the status bar, and
            // width becomes the screen width less padding and margins. The params are changed in
            // place, so later measures see the fixed numbers.
            if (child != tvTitle && child != ivBack) {
                val childParams = child.layoutParams as? MarginLayoutParams
                childParams?.let {
                    if (it.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                        it.height = measureHeight - statusBarHeight
                    }
                    if (it.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                        it.width = screenWidth - paddingStart - paddingEnd - it.marginStart - it.marginEnd
                    }

                }
                child.layoutParams = childParams
            }
            // screenWidth and measureHeight are passed as EXACTLY specs, so wrap-content children
            // are bounded by the bar's size less its padding.
            measureChild(
                    child,
                    MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY)
            )
        }
    }
}
