/*
 * Shows the home screen's two-tab panel, with nearby stations on one tab and collected routes on
 * the other. Selecting a tab restyles the tab titles, records the mode in type and asks the
 * fragment to reload. The fragment then calls showData or one of the show* state methods. Each of
 * those methods leaves exactly one of six child views visible. Two inner adapters bind the lists.
 * The nearby adapter builds a small nested route list for each station, and both route adapters
 * share updateBusStatus for arrival text.
 */
package com.welraria.bjfy.customer.ui.home.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IntRange
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.NumberUtils
import com.bumptech.glide.Glide
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.welraria.bjfy.customer.net.bean.Collect
import com.welraria.bjfy.customer.net.bean.Nearby
import com.welraria.bjfy.customer.ui.home.HomeFragment
import com.welraria.bjfy.customer.util.ActivityHelper
import com.welraria.bjfy.customer.view.TabEntity
import com.welraria.bjfy.customer.view.TransitNavigator
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setTextIfNotNull
import com.welraria.bjfy.customer.R
import kotlinx.android.synthetic.main.item_collect.*
import kotlinx.android.synthetic.main.item_home_nearby.*
import kotlinx.android.synthetic.main.item_nearby_line.*

class HomeView @JvmOverloads constructor(
    context: Context,
    val fragment: HomeFragment,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Mode values that type can hold; showData compares type against NEARLY to decide which list
    // is visible.
    var NEARLY = 0
    var COLLECT = 1

    // Starts as NEARLY to match tab 0, which setupTabLayout styles as selected; setSelectView
    // changes it.
    var type = NEARLY
    // Two entries, so tab positions are 0 (nearby stations) and 1 (collected routes), which is the
    // range selectTab accepts.
    private val mTabEntities by lazy {
        arrayListOf<CustomTabEntity>(TabEntity("附近站点"), TabEntity("收藏线路"))
    }
    // Created on first access, which happens in the second init block when it is attached to
    // rv_view.
    private val rvFjAdapter by lazy {
        FjRVAdapter(arrayListOf())
    }
    private val rvAdapter by lazy {
        InfoRVAdapter(arrayListOf())
    }

    // This block must stay above the findViewById properties below, because Kotlin runs property
    // initializers and init blocks in textual order.
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_home_view, this, true)
    }

    // 布局加载后才能查找子视图
    private val tl_home: CommonTabLayout = findViewById(R.id.tl_home)
    private val rv_view: RecyclerView = findViewById(R.id.rv_view)
    private val rv_view_collect: RecyclerView = findViewById(R.id.rv_view_collect)
    private val ll_no_gps: CardView = findViewById(R.id.ll_no_gps)
    private val ll_no_data: CardView = findViewById(R.id.ll_no_data)
    private val ll_empty_collect: CardView = findViewById(R.id.ll_empty_collect)
    private val ll_error_collect: CardView = findViewById(R.id.ll_error_collect)
    private val tv_no_gps: TextView = findViewById(R.id.tv_no_gps)
    private val retry_no_data: Button = findViewById(R.id.retry_no_data)
    private val retry_empty: Button = findViewById(R.id.retry_empty)
    private val tv_error_collect: TextView = findViewById(R.id.tv_error_collect)

    init {
        rv_view.layoutManager = LinearLayoutManager(context)
        rv_view.adapter = rvFjAdapter
        rv_view_collect.layoutManager = LinearLayoutManager(context)
        rv_view_collect.adapter = rvAdapter

        // Every retry control calls refreshData(true), so recovery goes back through the fragment
        // rather than through this view.
        tv_no_gps.setOnClickListener {
            ActivityHelper.openGpsSettings(fragment.requireActivity())
        }
        retry_no_data.setOnClickListener {
            fragment.refreshData(true)
        }
        retry_empty.setOnClickListener {
            fragment.refreshData(true)
        }
        tv_error_collect.setOnClickListener {
            fragment.refreshData(true)
        }

        setupTabLayout()
    }

    // Gives tab 0 the selected style (15sp, bold) at startup because no selectTab call is made
    // here; a tab reselect does nothing.
    fun setupTabLayout() {
        tl_home.setTabData(mTabEntities)
        tl_home.getTitleView(0).setTextSize(15.toFloat())
        tl_home.getTitleView(0).setTypeface(Typeface.DEFAULT_BOLD)
        tl_home.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                selectTab(position)
            }

            override fun onTabReselect(position: Int) {
            }
        })
    }

    // Callers use this to switch tabs from code as well as from taps. It sets currentTab, makes
    // the chosen title 15sp bold and the other 14sp normal, then triggers a reload. The loop
    // covers positions 0 and 1 only.
    fun selectTab(@IntRange(from = 0, to = 1) position: Int) {
        tl_home.currentTab = position
        for (i in 0..1) {
            if (position == i) {
                tl_home.getTitleView(i).setTextSize(15.toFloat())
                tl_home.getTitleView(i).setTypeface(Typeface.DEFAULT_BOLD)
            } else {
                tl_home.getTitleView(i).setTextSize(14.toFloat())
                tl_home.getTitleView(i).setTypeface(Typeface.DEFAULT)
            }
        }
        setSelectView(position)
    }

    /**
     * 选中 tab 展示对应内容
     */
    private fun setSelectView(select: Int) {
        // Any value other than 1 falls back to NEARLY.
        type = if (select == 1) {
            COLLECT
        } else {
            NEARLY
        }

        fragment.refreshData(true)
    }

    // Each show* method hides both lists and all placeholder cards except one, so the panel never
    // stacks two states.
    fun showNoGps() {
        rv_view.visibility = View.GONE
        rv_view_collect.visibility = View.GONE
        ll_no_gps.visibility = View.VISIBLE
        ll_no_data.visibility = View.GONE
        ll_empty_collect.visibility = View.GONE
        ll_error_collect.visibility = View.GONE
    }

    fun showEmptyCollect() {
        rv_view.visibility = View.GONE
        rv_view_collect.visibility = View.GONE
        ll_no_gps.visibility = View.GONE
        ll_no_data.visibility = View.GONE
        ll_empty_collect.visibility = View.VISIBLE
        ll_error_collect.visibility = View.GONE
    }

    fun showErrorCollect() {
        rv_view.visibility = View.GONE
        rv_view_collect.visibility = View.GONE
        ll_no_gps.visibility = View.GONE
        ll_no_data.visibility = View.GONE
        ll_empty_collect.visibility = View.GONE
        ll_error_collect.visibility = View.VISIBLE
    }

    fun showNoData() {
        rv_view.visibility = View.GONE
        rv_view_collect.visibility = View.GONE
        ll_no_gps.visibility = View.GONE
        ll_no_data.visibility = View.VISIBLE
        ll_empty_collect.visibility = View.GONE
        ll_error_collect.visibility = View.GONE
    }

    // Both adapters receive data, but only the list matching type is made visible. For example,
    // with type == COLLECT, rv_view is hidden and rv_view_collect is shown.
    fun showData(nearbyList: ArrayList<Nearby>, collectList: ArrayList<Collect>) {
        rv_view.visibility = if (type == NEARLY) View.VISIBLE else View.GONE
        rv_view_collect.visibility = if (type == NEARLY) View.GONE else View.VISIBLE
        ll_no_gps.visibility = View.GONE
        ll_no_data.visibility = View.GONE
        ll_empty_collect.visibility = View.GONE
        ll_error_collect.visibility = View.GONE

        rvFjAdapter.setData2(nearbyList)
        rvAdapter.setData2(collectList)
    }

    // Binds collected routes. Because this is an inner class, context and updateBusStatus come
    // from the enclosing HomeView.
    inner class InfoRVAdapter(itemDatas: List<Collect>) :
        SimpleAdapter<Collect>(itemDatas, R.layout.item_collect) {

        override fun bindItem(holder: BaseViewHolder, data: Collect, position: Int) {
            holder.tvLine.setTextIfNotNull(data.routeName)
            holder.tvStart.setTextIfNotNull(data.getOnStationName)
            holder.tvEnd.setTextIfNotNull(data.endRouteName)
            updateBusStatus(data.busStatus, data.intervalStation, data.intervalTime, holder.tvMessage, holder.ivGif)

            holder.llCollectToLine.setOnClickListener {
                TransitNavigator.openLine(context, data.routeNo, data.direction, data.getOnStationNo, data.getOnStationName, data.stationSort)
            }

            // Only the exact string "1" shows the marker. INVISIBLE keeps its space, so row layout
            // does not shift.
            holder.ivTop.visibility = if (data.isUp == "1") View.VISIBLE else View.INVISIBLE
        }
    }

    // Color and icon visibility are reset before the when because recycled rows would otherwise
    // keep the previous item's state. Status "0" shows "arriving" when either interval is zero,
    // otherwise a GIF plus the time and stop count. For example, status "0" with intervalStation =
    // 3 and intervalTime = "5" yields "预计5分钟  3站". Statuses "1" and "2" have fixed texts, and null
    // or any other value gets the no-forecast text.
    fun updateBusStatus(busStatus: String?, intervalStation: Int, intervalTime: String?, view: TextView, iv: ImageView) {
        view.setTextColor(Color.parseColor("#73000000"))
        iv.visibility = View.GONE
        when (busStatus) {
            "0" -> {
                if (intervalStation == 0 || intervalTime == "0") {
                    view.setTextIfNotNull("即将到站")
                    view.setTextColor(Color.parseColor("#FFFF9226"))
                } else {
                    iv.visibility = View.VISIBLE
                    view.setTextColor(Color.parseColor("#D9000000"))
                    // Glide is bound to this view, so the load follows the HomeView's lifetime.
                    Glide.with(this).asGif().load(R.drawable.icon_home_wifi_gif).into(iv)
                    view.setTextIfNotNull("预计${intervalTime}分钟  ${intervalStation}站")

                }
            }
            "1" -> {
                view.setTextIfNotNull("不在运营时间")
            }
            "2" -> {
                view.setTextIfNotNull("等待首站发车")
            }
            else -> {
                view.setTextIfNotNull("暂无到站预报")
            }
        }
    }

    inner class FjRVAdapter(itemDatas: List<Nearby>) :
        SimpleAdapter<Nearby>(itemDatas, R.layout.item_home_nearby) {

        override fun bindItem(holder: BaseViewHolder, data: Nearby, position: Int) {
            holder.tvDw.setTextIfNotNull(data.stationName)

            // The label is hidden for zero or negative distances, but its text is still set below.
            holder.tvJl.visibility = if (data.distance > 0) View.VISIBLE else View.GONE
            // Values above 1000 are divided by 1000 and shown in kilometres with two fraction
            // digits. Values of 1000 or less are shown in metres with no decimals.
            if (data.distance > 1000) {
                val value = data.distance / 1000
                val value2 = NumberUtils.format(value, 2)
                holder.tvJl.text = "${value2}千米"
            } else {
                holder.tvJl.text = "${NumberUtils.format(data.distance, 0)}米"
            }

            // Both the "more" and "all" controls open the same station page.
            holder.tvCollectMroe.setOnClickListener {
                TransitNavigator.openStation(context, data.stationName, data.stationNo)
            }
            holder.tvCollectAll.setOnClickListener {
                TransitNavigator.openStation(context, data.stationName, data.stationNo)
            }

            holder.tvCollectAll.visibility = if (data.routeInfo.isNullOrEmpty()) {
                View.GONE
            } else View.VISIBLE

            val recCollect = holder.recCollect

            // A new layout manager and adapter are created on every bind, so the nested list never
            // reuses another station's data.
            recCollect.layoutManager = LinearLayoutManager(context)
            val routes = data.routeInfo ?: emptyList<Nearby.RouteInfo>()
            // Shows at most the first two routes. For example, five routes give subList(0, 2),
            // which contains two rows.
            val rv = if (routes.size > 2) {
                NearbyLineRVAdapter(routes.subList(0, 2))
            } else {
                NearbyLineRVAdapter(routes)
            }
            // Turning off nested scrolling leaves scroll handling to the outer rv_view.
            recCollect.isNestedScrollingEnabled = false
            recCollect.isFocusableInTouchMode = false
            recCollect.requestFocus()
            recCollect.adapter = rv
            // Taps are ignored when the clicked item is null.
            rv.setOnItemClickListener { _, info ->
                if (info != null) {
                    TransitNavigator.openLine(context, info.routeNo, info.direction, info.stationNo, info.stationName, info.stationSort)
                }
            }
        }
    }

    inner class NearbyLineRVAdapter(itemDatas: List<Nearby.RouteInfo>) :
        SimpleAdapter<Nearby.RouteInfo>(itemDatas, R.layout.item_nearby_line) {

        /**
         * Route rows inside a nearby station reuse the same arrival-text rules as collected
         * routes.
         */
        override fun bindItem(holder: BaseViewHolder, data: Nearby.RouteInfo, position: Int) {
            holder.tvNearLine.setTextIfNotNull(data.routeName)
            holder.tvNearEnd.setTextIfNotNull(data.endRouteName)
            updateBusStatus(data.busStatus, data.intervalStation, data.intervalTime, holder.tvNearMessage, holder.ivGifNearby)
        }

    }
}
