/*
 * Shows the rider's saved lines and the bus stations near their current location, each with live
 * arrival text, and refreshes the nearby list on a repeating countdown. Each time the screen
 * resumes it reloads the saved lines (or clears them when `UserStateUtil` says login is needed)
 * and calls `loadNearby`. `loadNearby` restarts a 15-tick timer, gets a location, converts it from
 * GCJ-02 to WGS-84 and asks the view model for nearby stations. When the timer completes it calls
 * `loadNearby` again, so the refresh keeps looping until `onPause` disposes it. Pull-to-refresh
 * runs the same two loads. The `collects` and `nearbies` lists feed the three inner adapters,
 * which share `showArrivalStatus` for their status text.
 */
package com.welraria.bjfy.customer.ui.realbus

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.NumberUtils
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.Collect
import com.welraria.bjfy.customer.net.bean.Nearby
import com.welraria.bjfy.customer.ui.collect.CollectActivity
import com.welraria.bjfy.customer.ui.line.LineActivity
import com.welraria.bjfy.customer.ui.lines.LinesActivity
import com.welraria.bjfy.customer.ui.search.SearchActivity
import com.welraria.bjfy.customer.ui.station.NearlyStationActivity
import com.welraria.bjfy.customer.ui.station.StationActivity
import com.welraria.bjfy.customer.util.ActivityHelper
import com.welraria.bjfy.customer.util.CoordinateTransform
import com.welraria.bjfy.customer.util.LocationHelper
import com.welraria.bjfy.customer.util.UserStateUtil
import com.uber.autodispose.AutoDispose
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setTextIfNotNull
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_real_bus.*
import kotlinx.android.synthetic.main.item_home_collect.view.*
import kotlinx.android.synthetic.main.item_home_nearby.view.*
import kotlinx.android.synthetic.main.item_nearby_line.view.*

class RealBusActivity : BaseActivity<RealBusViewModel>() {


    // The adapters built in `initData` start out with these same list objects. A successful fetch
    // replaces the whole reference and pushes the new list through the adapter's `data`; a failed
    // fetch or a logged-out user clears the list instead.
    private var collects: ArrayList<Collect>? = arrayListOf()
    private var nearbies: ArrayList<Nearby>? = arrayListOf()
    // These stay null until `initData` creates them, so every use goes through `?.`.
    private var collectAdapter: InfoRVAdapter? = null
    private var nearbyAdapter: FjRVAdapter? = null


    /**
     * 显示收藏
     */
    private fun showCollects() {
        // The home card shows at most two saved lines; `homeMore` and `homeScAll` open the full
        // list. For example, 7 saved lines gives `subList(0, 2)`, which shows items 0 and 1, while
        // 2 saved lines passes the list through unchanged. Null or empty hides the whole section.
        if (!collects.isNullOrEmpty()) {
            homeSc.visibility = View.VISIBLE
            if ((collects?.size ?: 0) > 2) {
                collectAdapter?.data = collects?.subList(0, 2)
            } else {
                collectAdapter?.data = collects
            }
        } else {
            homeSc.visibility = View.GONE
        }
    }

    /**
     * 显示当前位置的站点信息
     */
    private fun showNearby() {
        // The nearby list is capped at five stations; 8 results show indices 0 to 4. An empty
        // result swaps the list out for the no-data view, and that view's click retries the load.
        if (!nearbies.isNullOrEmpty()) {
            homeFjRcy.visibility = View.VISIBLE
            homeNoDataLl.visibility = View.GONE
            if ((nearbies?.size ?: 0) > 5) {
                nearbyAdapter?.data = nearbies?.subList(0, 5)
            } else {
                nearbyAdapter?.data = nearbies
            }
        } else {
            homeFjRcy.visibility = View.GONE
            homeNoDataLl.visibility = View.VISIBLE
        }
    }

    private fun loadCollects() {
        // On failure only the section is hidden; the adapter keeps its last data and shows it
        // again on the next successful fetch.
        viewModel.fetchCollects({ data ->
            collects = data
            showCollects()
        }, {
            collects?.clear()
            homeSc.visibility = View.GONE
        })
    }

    private fun syncCollects() {
        // A user who needs to log in gets no request at all, and any saved lines left over from an
        // earlier session are cleared and hidden.
        if (UserStateUtil.instance.needsLogin()) {
            collects?.clear()
            homeSc.visibility = View.GONE
        } else {
            loadCollects()
        }
    }

    private fun loadNearby(showLoading: Boolean = false) {

        // Dispose the old countdown before starting a new one, so that pull-to-refresh, retry and
        // `onResume` never leave two timers running, each of which would start its own chain of
        // reloads.
        refreshTimer?.dispose()
        refreshTimer = startTimer(15)


        LocationHelper.requestLocation(this, scopeProvider) { location ->
            val lat = location?.latitude
            val lng = location?.longitude
            // A null or exactly 0.0 latitude or longitude counts as having no position fix.
            if (lat != null && lat != 0.0 && lng != null && lng != 0.0) {
                //坐标转换
                val standardPoint = CoordinateTransform.gcj02ToWgs84(lat, lng)
                homeNoGpsLl.visibility = View.GONE
                // The first element of the converted pair is passed as the latitude and the second
                // as the longitude.
                fetchNearbyAt(standardPoint[0], standardPoint[1], showLoading)

                "$lat--$lng"
            } else {
                // Without a fix the refresh spinner is ended as failed, and only the GPS prompt is
                // shown; clicking it opens the system location settings.
                scRefreshLayout?.finishRefresh(false)
                //显示不可见
                homeFjRcy.visibility = View.GONE
                homeNoDataLl.visibility = View.GONE
                homeNoGpsLl.visibility = View.VISIBLE

                "$lat--$lng"
            }

        }
    }


    private fun startTimer(refresh: Int): Disposable? {
        // With `refresh` = 15 this emits the values 0 to 14 one second apart, the first with no
        // delay. It completes right after the last value, about 14 seconds in. The per-tick and
        // error callbacks do nothing, and the subscription is bound to `scopeProvider` through
        // AutoDispose.
        return io.reactivex.Flowable.intervalRange(0L, refresh.toLong(), 0L, 1L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable<Long>(scopeProvider))
            .subscribe({ aLong ->
                //每秒轮问的间隔
            }, { throwable ->
                //当出现错误的时候
            })
            { //计时结束后重新调用刷新
                // The completion handler restarts the cycle: `loadNearby` disposes this timer,
                // starts a fresh one and fetches again, with no loading indicator.
                loadNearby()
            }
    }

    // Holds the only live countdown; `loadNearby` and `onPause` dispose it.
    private var refreshTimer: Disposable? = null

    /**
     * 网络请求附近
     */
    private fun fetchNearbyAt(lat: Double?, lng: Double?, showLoading: Boolean) {

        // `showLoading` is true only for `onResume` and the no-data retry; timer and
        // pull-to-refresh reloads run silently.
        viewModel.fetchNearby(
            lat,
            lng,
            { data ->
                nearbies = data
                showNearby()
                // Ends the pull-to-refresh animation as successful with a zero delay.
                scRefreshLayout?.finishRefresh(0)
            },
            {
                // On error the old results are dropped and the no-data view is shown, so the rider
                // can tap to retry.
                scRefreshLayout?.finishRefresh(false)
                nearbies?.clear()
                homeFjRcy.visibility = View.GONE
                homeNoDataLl.visibility = View.VISIBLE
            },
            showLoading
        )
    }

    override fun getLayoutId() = R.layout.activity_real_bus

    override fun initData(savedInstanceState: Bundle?) {

        val flToolbar = findViewById<FrameLayout>(R.id.flToolbar)
        //设置状态栏的padding
        applyStatusBarPadding(flToolbar)
        //暗色模式
        setStatusBarLightMode(false)
        //关闭activity
        imgBack.setOnClickListener {
            finish()
        }
        // Only pull-down refresh is used; pull-up load-more is turned off.
        scRefreshLayout.setEnableLoadMore(false)
        //设置刷新监听
        scRefreshLayout.setOnRefreshListener(OnRefreshListener {
            //刷新收藏信息和附近信息
            syncCollects()
            // Pull-to-refresh reloads both sections and restarts the auto-refresh countdown
            // through `loadNearby`.
            loadNearby()
        })

        //打开搜索页面
        realBusSearch.setOnClickListener {
            startActivity(Intent(this, SearchActivity::class.java))
        }

        //打开收藏站点更多
        homeMore.setOnClickListener {
            startActivity(Intent(this, CollectActivity::class.java))
        }

        //打开收藏站点更多
        homeScAll.setOnClickListener {
            startActivity(Intent(this, CollectActivity::class.java))
        }

        realBusLine.setOnClickListener {
            startActivity(Intent(this, LinesActivity::class.java))
        }

        realBusMap.setOnClickListener {
            startActivity(Intent(this, NearlyStationActivity::class.java))
        }

        //重试
        homeNoData.setOnClickListener {
            // A manual retry shows the loading indicator, unlike the timed reloads.
            loadNearby(true)

        }

        homeNoGps.setOnClickListener {
            ActivityHelper.openGpsSettings(this)
        }
        //设置收藏内容
        homeScRcy.layoutManager = LinearLayoutManager(this)
        // The adapter is handed the current (empty) `collects` list; `showCollects` replaces its
        // data later.
        collectAdapter = InfoRVAdapter(collects)
        homeScRcy.adapter = collectAdapter
        // Nested scrolling is off so the inner list scrolls together with the outer page rather
        // than on its own.
        homeScRcy.isNestedScrollingEnabled = false

        homeScRcy.isFocusableInTouchMode = false
        // Collect entries open the line page at the station where the rider boards. The `line_`
        // extra keys are the same ones `NearbyLineRVAdapter` rows send.
        collectAdapter?.setOnItemClickListener { _, item ->
            if (item != null) {
                val intent = Intent(this, LineActivity::class.java)
                intent.putExtra("line_routeNo", item.routeNo)
                intent.putExtra("line_direction", item.direction)
                intent.putExtra("line_stationNo", item.getOnStationNo)
                intent.putExtra("line_stationName", item.getOnStationName)
                startActivity(intent)
            }
        }
        //设置附近内容
        homeFjRcy.layoutManager = LinearLayoutManager(this)
        nearbyAdapter = FjRVAdapter(nearbies)
        homeFjRcy.adapter = nearbyAdapter
        homeFjRcy.isFocusableInTouchMode = false
        // A null item still starts `StationActivity`, with every extra set to null.
        nearbyAdapter?.setOnItemClickListener { _, item ->

            val intent = Intent(this, StationActivity::class.java)
            intent.putExtra("station_name", item?.stationName)
            intent.putExtra("station_no", item?.stationNo)
            intent.putExtra("latitude", item?.stationLatitude)
            intent.putExtra("longitude", item?.stationLongitude)
            startActivity(intent)
        }
        //初始化完成后 显示站点信息
        showCollects()
    }

    override fun initListener() {
    }

    override fun onResume() {
        super.onResume()
        syncCollects()
        // Resuming shows the loading indicator and restarts the countdown that `onPause` disposed.
        loadNearby(true)

    }

    override fun onPause() {
        // Disposing the timer stops the reload loop, so no location or network requests run while
        // the screen is paused.
        super.onPause()
        //暂停定时器
        refreshTimer?.dispose()
    }

    inner class FjRVAdapter(itemDatas: List<Nearby>?) : SimpleAdapter<Nearby>(itemDatas,
        R.layout.item_home_nearby) {

        override fun bindItem(holder: BaseViewHolder, data: Nearby, position: Int) {

            holder.itemView.tvDw.setTextIfNotNull(data.stationName)
            //更改距离
            if (data.distance > 1000) {
                // Distances over 1000 are shown in kilometres with two decimals, so 2350 becomes
                // "2.35千米". Exactly 1000 falls to the metre branch and shows "1000米".
                val ms = NumberUtils.format(data.distance / 1000, 2)
                holder.itemView.tvJl.text = "${ms}千米"
            } else {
                val ms = NumberUtils.format(data.distance, 0)
                holder.itemView.tvJl.text = "${ms}米"
            }

            //查看更多
            holder.itemView.tvCollectMroe.setOnClickListener {
                //开始跳转站点详细页面
                val intent = Intent(context, StationActivity::class.java)
                intent.putExtra("station_name", data.stationName)
                intent.putExtra("station_no", data.stationNo)
                intent.putExtra("latitude", data.stationLatitude)
                intent.putExtra("longitude", data.stationLongitude)
                context?.startActivity(intent)
            }
            //查看全部
            holder.itemView.tvCollectAll.setOnClickListener {
                //开始跳转站点详细页面
                val intent = Intent(context, StationActivity::class.java)
                intent.putExtra("station_name", data.stationName)
                intent.putExtra("station_no", data.stationNo)
                intent.putExtra("latitude", data.stationLatitude)
                intent.putExtra("longitude", data.stationLongitude)
                context?.startActivity(intent)
            }
            //判断是否需要显示查看全部的动作
            if (data.routeInfo == null || data.routeInfo.isEmpty()) {
                // The "view all" button only shows when the station has at least one route; "view
                // more" always shows, and both open the same station page.
                holder.itemView.tvCollectAll.visibility = View.GONE
            } else {
                holder.itemView.tvCollectAll.visibility = View.VISIBLE
            }

            //更改当前线路的排版
            holder.itemView.recCollect.layoutManager = LinearLayoutManager(context)
            //截取前2位 最多显示两条
            val routes = data.routeInfo ?: emptyList<Nearby.RouteInfo>()
            // A new layout manager and a new adapter are built on every bind, so a recycled row
            // never keeps an earlier station's routes. At most two routes show; 4 routes give
            // `subList(0, 2)`.
            val adapter = if (routes.size > 2) {
                NearbyLineRVAdapter(routes.subList(0, 2))
            } else {
                NearbyLineRVAdapter(routes)
            }
            holder.itemView.recCollect.isNestedScrollingEnabled = false

            holder.itemView.recCollect.isFocusableInTouchMode = false
            holder.itemView.recCollect.requestFocus()
            holder.itemView.recCollect.adapter = adapter

            //设置adapter item 点击时间
            adapter.setOnItemClickListener { _, item ->
                if (item != null) {
                    // Route rows open the line page with this station as the boarding station.
                    val intent = Intent(context, LineActivity::class.java)
                    intent.putExtra("line_routeNo", item.routeNo)
                    intent.putExtra("line_direction", item.direction)
                    intent.putExtra("line_stationNo", item.stationNo)
                    intent.putExtra("line_stationName", item.stationName)
                    context?.startActivity(intent)

                }
            }

        }
    }

    inner class InfoRVAdapter(itemDatas: List<Collect>?) : SimpleAdapter<Collect>(itemDatas,
        R.layout.item_home_collect) {

        override fun bindItem(holder: BaseViewHolder, data: Collect, position: Int) {

            // Each saved line shows its name, the station where the rider boards and the final
            // stop, followed by the live arrival text.
            holder.itemView.tvLine.setTextIfNotNull(data.routeName)
            holder.itemView.tvStart.setTextIfNotNull(data.getOnStationName)
            holder.itemView.tvEnd.setTextIfNotNull(data.endRouteName)
            //更新车辆信息

            showArrivalStatus(data.busStatus,
                data.intervalStation,
                data.intervalTime,
                holder.itemView.tvMessage)
        }


    }


    inner class NearbyLineRVAdapter(itemDatas: List<Nearby.RouteInfo>) :
        SimpleAdapter<Nearby.RouteInfo>(itemDatas,
            R.layout.item_nearby_line) {
        override fun bindItem(holder: BaseViewHolder, data: Nearby.RouteInfo, position: Int) {
            holder.itemView.tvNearLine.setTextIfNotNull(data.routeName)
            holder.itemView.tvNearEnd.setTextIfNotNull(data.endRouteName)

            showArrivalStatus(data.busStatus,
                data.intervalStation,
                data.intervalTime,
                holder.itemView.tvNearMessage)

        }
    }


    /**
     * 显示车辆到站信息
     */
    fun showArrivalStatus(type: String?, station: Int, time: String?, view: TextView) {
        // Reset the icon and text color first: rows are recycled, so a row last bound as status
        // "0" would otherwise keep that icon and dark color when reused for another status.
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        view.setTextColor(Color.parseColor("#73000000"))
        when (type) {
            "0" -> {
                //在运营
                view.setTextColor(Color.parseColor("#FF262626"))
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_home_wifi, 0, 0, 0)
                // A count of zero stations away means the bus is arriving now. Otherwise minutes
                // and stops are shown; for example, time "3" and 2 stations give "预计3分钟  2站".
                if (station == 0) {
                    view.setTextIfNotNull("车辆即将到站")
                } else {
                    view.setTextIfNotNull("预计${time}分钟  ${station}站")
                }
            }
            //不在运营时间
            "1" -> view.setTextIfNotNull("不在运营时间")
            //等待首站发车
            "2" -> view.setTextIfNotNull("等待首站发车")
            else -> {
                //暂无到站预报
                view.setTextIfNotNull("暂无到站预报")
            }
        }
    }


}
