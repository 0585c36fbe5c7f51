/*
 * Bottom panel of the class-details screen: it inflates its layout, fills text views from a
 * Classes record, shows a seat-sale progress state, and lists the route's stations in a horizontal
 * RecyclerView. bindData is the entry point. It sets the texts, passes the seat numbers to
 * updateProgressStatus, which picks a case and drives showProgress and updateVisibility, and gives
 * the station list to InfoRVAdapter. The host can read the panel's natural height through getHi,
 * scroll the list with scrollToCurrent and receive station clicks through setChangeStatusListener.
 * When a class is full, the panel expects its context to be ClassesDetailsActivity.
 */
package com.welraria.bjfy.customer.ui.formulatebus.classes.bottom

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.welraria.bjfy.customer.net.bean.Classes
import com.welraria.bjfy.customer.ui.formulatebus.classes.ClassesDetailsActivity
import com.welraria.bjfy.customer.util.DecimalMath
import com.yinglan.scrolllayout.content.ContentScrollView
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setTextIfNotNull
import com.welraria.bjfy.customer.R

class ClassesDetailsBottomView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val bottomContent: ContentScrollView
    private val recyclerView: RecyclerView
    private val heightLayout: LinearLayout

    private val startStationText: TextView
    private val endStationText: TextView
    private val classNumberText: TextView
    private val startTimeText: TextView
    private val endTimeText: TextView
    private val priceText: TextView
    private val messageText: TextView

    private val progressLayout: LinearLayout
    private val progressBar: ProgressBar
    private val nowProgressText: TextView
    private val maxProgressText: TextView
    private val stopText: TextView

    /**
     * Declared nullable but assigned in init, so the ?. calls below always reach a real adapter
     * and layout manager.
     */
    private var adapter: InfoRVAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Loaded on first use and shared by every station row, so icons are not reloaded for each
     * bind.
     */
    private val upImg: Drawable by lazy {
        context.resources.getDrawable(R.drawable.icon_classes_up)
    }
    private val downImg: Drawable by lazy {
        context.resources.getDrawable(R.drawable.icon_classes_down)
    }

    init {
        // Attached to this FrameLayout, so the findViewById calls below search the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.classes_bottom_view, this, true)

        bottomContent = findViewById(R.id.csvBottomContent)
        recyclerView = findViewById(R.id.tv_bottom_rec)
        heightLayout = findViewById(R.id.height)

        startStationText = findViewById(R.id.bottomClassesStart)
        endStationText = findViewById(R.id.bottomClassesEnd)

        classNumberText = findViewById(R.id.bottomClassesNumber)

        startTimeText = findViewById(R.id.bottomClassesStartTime)
        endTimeText = findViewById(R.id.bottomClassesEndTime)
        priceText = findViewById(R.id.bottomClassesMenoy)
        messageText = findViewById(R.id.bottomClassesMessage)

        progressLayout = findViewById(R.id.bottomClassesProgress)
        progressBar = findViewById(R.id.bottomClassesBar)
        nowProgressText = findViewById(R.id.bottomClassesNowProgress)
        maxProgressText = findViewById(R.id.bottomClassesMaxProgress)
        stopText = findViewById(R.id.bottomClassesStop)

        adapter = InfoRVAdapter(ArrayList())
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = layoutManager
    }


    fun getCsvBottomContent(): ContentScrollView {
        return bottomContent
    }

    /**
     * Measures heightLayout with UNSPECIFIED specs on both axes, so it reports its natural height
     * no matter what the parent allows, even before a layout pass.
     */
    fun getHi(): Int {
        val w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        heightLayout.measure(w, h)
        val height = heightLayout.measuredHeight
        height.toString()
        return height
    }

    fun setChangeStatusListener(onReload: (Int) -> Unit) {
        // Only the first click argument, an Int, is forwarded to onReload; the second is ignored.
        adapter?.setOnItemClickListener { int, _ ->
            onReload(int)
        }
    }

    fun bindData(data: Classes) {
        setTextIfNotNull(startStationText, data.startStationName)
        setTextIfNotNull(endStationText, data.endStationName)
        setTextIfNotNull(classNumberText, data.classNo)
        setTextIfNotNull(startTimeText, "发车时间：" + data.classStartTime)
        setTextIfNotNull(endTimeText, "预计抵达时间：" + data.classArriveTime)
        // The price is converted to text and divided by 100 through DecimalMath.divide2, so a
        // price of 1500 is shown as 15 in value.
        setTextIfNotNull(priceText, DecimalMath.divide2(data.price.toString(), "100").toString())
        // The discount line is hidden when the label is null or empty and shown otherwise.
        messageText.visibility = if (data.discountLabel.isNullOrEmpty()) View.GONE else View.VISIBLE
        setTextIfNotNull(messageText, data.discountLabel)

        updateProgressStatus(data.type, data.soldSeat, data.minSeat, data.maxSeat, data.reservedProgress)

        // Replaces the adapter's station list with this class's stations.
        adapter?.setData2(data.stationInfo)
    }

    /**
     * Example with minSeat 10 and maxSeat 30 and type "1": soldSeat 5 shows the second drawable as
     * 5/30; soldSeat 12 shows the first drawable as 12/30; soldSeat 30 draws the bar, then hides
     * it, shows reservedProgress in stopText and disables buying. Any other type hides both the
     * bar and the stop text.
     */
    fun updateProgressStatus(type: String?, soldSeat: Int, minSeat: Int, maxSeat: Int, reservedProgress: String?) {
        if (type == "1") {
            if (soldSeat >= minSeat) {
                // 第一种情况
                showProgress(soldSeat, maxSeat, R.drawable.pb_drawable_background)
                if (soldSeat >= maxSeat) {
                    // 第一种情况中下半部分：班次已满
                    updateVisibility(false, true)
                    setTextIfNotNull(stopText, reservedProgress)

                    (context as ClassesDetailsActivity).disableBuyButton()

                }
            } else {
                // 第二种情况：未卖到最小座位数
                showProgress(soldSeat, maxSeat, R.drawable.pb_drawable_background_red)
            }
        } else {
            // 第三种情况：隐藏进度条和提示
            updateVisibility(false, false)

        }
    }

    fun showProgress(progress: Int, maxProgress: Int, drawableResId: Int) {
        // 显示进度条
        updateVisibility(true, false)
        progressBar.progress = progress
        progressBar.max = maxProgress

        // A drawable is fetched on every call and replaces the bar's progressDrawable, so the bar
        // switches look with each case.
        val drawable = resources.getDrawable(drawableResId)
        progressBar.progressDrawable = drawable

        setTextIfNotNull(nowProgressText, progress)
        setTextIfNotNull(maxProgressText, "/$maxProgress")
    }

    fun updateVisibility(showProgress: Boolean, showStop: Boolean) {
        progressLayout.visibility = if (showProgress) View.VISIBLE else View.GONE
        stopText.visibility = if (showStop) View.VISIBLE else View.GONE
    }

    fun scrollToCurrent(
        stationInfo: ArrayList<Classes.Station>,
        position: Int
    ) {
        // Finds the first station whose number and name both equal those at position; duplicates
        // of that station earlier in the list win, and an out-of-range position throws.
        var index = -1
        for ((idx, item) in stationInfo.withIndex()) {
            if (stationInfo[position].stationNo == item.stationNo) {
                if (stationInfo[position].stationName == item.stationName) {
                    index = idx
                    break
                }
            }
        }
        // Scrolls so the found station sits third from the left: index 5 scrolls to item 3, while
        // index 0 or 1 scrolls to the start.
        layoutManager?.scrollToPositionWithOffset(if (index < 2) 0 else index - 2, 0)
    }

    inner class InfoRVAdapter(itemDatas: ArrayList<Classes.Station>) :
        SimpleAdapter<Classes.Station>(itemDatas, R.layout.item_classes_bottom) {
        override fun bindItem(
            holder: BaseViewHolder,
            data: Classes.Station,
            pos: Int
        ) {

            // 站名中的括号替换为竖排括号
            val name = data.stationName?.replace("(", "︵")?.replace(")", "︶")
                ?.replace("（", "︵")?.replace("）", "︶")

            // The !! throws if item_classes_bottom lacks this view.
            setTextIfNotNull(holder.containerView?.findViewById<TextView>(R.id.item_bottom_name)!!, name)
            holder.containerView?.findViewById<LinearLayout>(R.id.item_bottom)!!.layoutParams =
                FrameLayout.LayoutParams(
                    if (pos == (itemCount - 1)) {
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    } else {
                        SizeUtils.dp2px(67f)
                    }, SizeUtils.dp2px(210f)
                )

            // A row shows the up icon only when isUpOff equals GET_ON_FLAG; null or any other
            // value shows the down icon.
            val type = data.isUpOff
            val typePublic = ClassesDetailsActivity.GET_ON_FLAG
            holder.containerView?.findViewById<ImageView>(R.id.item_bottom_up)!!
                .setImageDrawable(
                    if (type != null && type == typePublic) upImg else downImg
                )
        }
    }
}
