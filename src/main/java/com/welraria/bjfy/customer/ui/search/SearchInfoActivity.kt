/*
 * Shows one page at a time of search results for a query and type taken from the intent, and
 * records clicked results in a search history. Each load first asks for the current location and
 * then passes the search text, page number, type and any coordinates to SearchInfoViewModel. The
 * response is sent to showResults, which either replaces or extends searchResults and tells the
 * refresh layout whether more pages exist. The page, myLatitude and myLongitude fields are shared
 * between the loading code and the adapter, which reads the coordinates when it binds a row. The
 * adapter must be created before any load result arrives, because showResults passes the list to
 * it.
 */
package com.welraria.bjfy.customer.ui.search

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NumberUtils
import com.google.gson.Gson
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.SearchBean
import com.welraria.bjfy.customer.ui.formulatebus.linedetail.LineDetailActivity
import com.welraria.bjfy.customer.util.CoordinateTransform
import com.welraria.bjfy.customer.util.LocationHelper
import com.welraria.bjfy.customer.view.MultiStateView
import com.welraria.bjfy.customer.view.TransitNavigator
import com.tencent.mmkv.MMKV
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.getExtraString
import com.zd.corelibrary.ext.showToast

/**
 * 搜索结果列表页（线路页、站点页、定制公交页）
 * 处理搜索结果的展示和交互
 */
class SearchInfoActivity : BaseActivity<SearchInfoViewModel>() {

    /**
     * The search text is sent unchanged as inputParam with every page request.
     */
    private val searchInfo by lazy { intent.getExtraString("search_info") }
    /**
     * Picks the kind of result: 1 is stations, 2 is lines and 3 is custom buses. It is -1 when the
     * extra is missing; then no title is set, a successful response shows nothing, and a click
     * only records history.
     */
    private val type2 by lazy { intent.getIntExtra("type", -1) }

    /**
     * 适配器
     */
    private lateinit var adapter: InfoRVAdapter

    /**
     * 搜索结果数据源
     */
    private var searchResults = arrayListOf<SearchBean>()

    /**
     * 当前加载到的页数
     */
    private var page = 1

    /**
     * 搜索历史记录
     */
    private val searchHistory = arrayListOf<SearchBean>()

    /**
     * 当前所在地纬度
     */
    var myLatitude: String = ""

    /**
     * 当前所在地经度
     */
    var myLongitude: String = ""

    override fun getLayoutId() = R.layout.activity_search_info

    override fun initData(bundle: Bundle?) {
        applyStatusBarPadding(findViewById<FrameLayout>(R.id.flToolbar))
        setStatusBarLightMode(true)

        when (type2) {
            1 -> {
                findViewById<TextView>(R.id.tvTitle).text = "站点"
            }
            2 -> {
                findViewById<TextView>(R.id.tvTitle).text = "线路"
            }
            3 -> {
                findViewById<TextView>(R.id.tvTitle).text = "定制公交"
            }
        }

        // History is a JSON array of SearchBean stored under "search_history". It is loaded here
        // so that addToHistory can edit the stored list and write it back whole, instead of
        // overwriting older entries.
        val history = MMKV.defaultMMKV().decodeString("search_history")

        if (!history.isNullOrEmpty()) {
            searchHistory.clear()
            searchHistory.addAll(
                Gson().fromJson(
                    MMKV.defaultMMKV().decodeString("search_history"),
                    SearchHistoryType().type
                )
            )
        }


        val stateView = findViewById<MultiStateView>(R.id.stateView)
        // Retry restarts from page 1, because only a failure on page 1 switches the view to the
        // ERROR state.
        stateView?.getView(MultiStateView.ViewState.ERROR)?.apply {
            findViewById<Button>(
                R.id.retry
            )?.setOnClickListener {
                loadNearbyPage(1)
            }
        }

        // 刷新控件
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).apply{
            // Asks for the page after the last one that returned data. Only showResults advances
            // page, so a failed or empty load-more leaves it unchanged and the next attempt asks
            // for the same page again.
            setOnLoadMoreListener {
                loadNearbyPage(page + 1)
            }
            setOnRefreshListener {
                loadNearbyPage(1)
            }
            setEnableAutoLoadMore(true)
        }


        // 列表
        findViewById<RecyclerView>(R.id.recycler).layoutManager =
            LinearLayoutManager(this)
        // 初始化适配器
        adapter = InfoRVAdapter(
            arrayListOf()
        )
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        adapter.setOnItemClickListener { _, item ->
            item?.apply {
                // The clicked item is tagged with the current result type before it is saved, so
                // each history entry keeps the kind of search that produced it.
                type = type2
                addToHistory(this)

                when (type2) {
                    1 -> {
                        TransitNavigator.openStation(this@SearchInfoActivity,this.stationName,this.stationNo)
                    }
                    2 -> {
                        TransitNavigator.openLine(this@SearchInfoActivity,this.routeNo,this.direction,this.stationNo,this.stationName)
                    }
                    3 -> {
                        val intent = Intent(this@SearchInfoActivity, LineDetailActivity::class.java)
                        intent.putExtra("lineName", this.routeName)
                        intent.putExtra("lineNo", this.routeNo)
                        startActivity(intent)
                    }
                }
            }

        }

        // 返回按钮
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
    }

    override fun initListener() {
        loadNearbyPage(1)
    }

    /**
     * 将搜索项移到历史记录首位并保存，最多保留10条
     */
    private fun addToHistory(searchBean: SearchBean) {
        // Keeps a most-recent-first list of at most 10 items. A new item goes to the front and an
        // eleventh is dropped from the end. An item already present, by SearchBean equality, is
        // moved to the front and the size stays the same.
        if (!searchHistory.contains(searchBean)) {
            searchHistory.add(0, searchBean)// 放置到列表头部
            if (searchHistory.size > 10) {
                searchHistory.removeAt(searchHistory.size - 1)
            }
        } else {
            searchHistory.remove(searchBean)// 移除已存在的记录
            searchHistory.add(0, searchBean)// 放置到列表头部
        }
        val json = GsonUtils.toJson(searchHistory)
        MMKV.defaultMMKV().encode("search_history", json);
    }

    /**
     * 先获取当前定位，再加载指定页的搜索结果（定位失败时不带坐标）
     */
    private fun loadNearbyPage(pageNo:Int) {
        // When a location arrives it is converted from GCJ-02 to WGS-84 before it is sent. A null
        // location, or a latitude or longitude of 0.0, clears both fields so the request goes
        // without a position. The catch only handles exceptions thrown while starting
        // requestLocation, and those also lead to a load without coordinates.
        try {
            LocationHelper.requestLocation(
                this, scopeProvider
            ) { location ->
                if (null != location && location.latitude != 0.0 && location.longitude != 0.0) {

                    val destinationInfo =
                        CoordinateTransform.gcj02ToWgs84(
                            location.latitude,
                            location.longitude
                        );
                    myLatitude = destinationInfo[0].toString()
                    myLongitude = destinationInfo[1].toString()
                } else {
                    // Blank fields also make the adapter hide station distances.
                    myLatitude = "";myLongitude = ""
                }

                loadPage(pageNo,myLatitude,myLongitude)
            }

        } catch (e: Exception) {
            loadPage(pageNo,"", "")
        }
    }

    private fun loadPage(pageNo:Int,myLatitude:String,myLongitude:String){
        // pageSize keeps its default of 20, the same number showResults uses to decide whether
        // more pages exist. A null body shows EMPTY on page 1 and only ends the load-more on later
        // pages. A failure does the same with ERROR and also shows the message. onComplete ends
        // any pull-to-refresh.
        viewModel.search(searchInfo, pageNo, routeType = type2, myLatitude = myLatitude, myLongitude = myLongitude, onSuccess = { searchBean ->
            searchBean?.let {
                // 显示搜索结果
                when (type2) {
                    1 -> {
                        showResults(it.stationList,pageNo)
                    }
                    2 -> {
                        showResults(it.routeList,pageNo)
                    }
                    3 -> {
                        showResults(it.dzBusList,pageNo)
                    }
                }
            } ?: run {
                // 显示暂无数据
                if (pageNo == 1) {
                    findViewById<MultiStateView>(R.id.stateView)?.viewState =
                        MultiStateView.ViewState.EMPTY
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(false)
                }
            }
        }, onFailed = {
            // 显示加载失败
            if (pageNo == 1) {
                findViewById<MultiStateView>(R.id.stateView)?.viewState =
                    MultiStateView.ViewState.ERROR
            } else {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(false)
            }
            showToast(this,it.message.toString())
        }, onComplete = {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        })
    }
    private fun showResults(list: List<SearchBean>?,pageNo:Int) {
        if (list.isNullOrEmpty()) {
            // 显示暂无数据
            if (pageNo == 1) {
                findViewById<MultiStateView>(R.id.stateView)?.viewState =
                    MultiStateView.ViewState.EMPTY
            }
            // An empty page ends paging. The empty state is shown only for page 1, so on later
            // pages the rows already loaded stay.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMoreWithNoMoreData()
        } else {
            page = pageNo
            // A full page of 20 means more may follow, and fewer ends paging. For example, 20
            // stations on page 1 keep load-more on and the next pull asks for page 2, while 7
            // stations end paging with no more data.
            if (list.size < 20) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMoreWithNoMoreData()
            } else {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(true)
            }

            // Page 1 replaces the list, which covers the first load, pull-to-refresh and retry;
            // later pages are appended.
            if (pageNo == 1) {
                setResults(list)
                findViewById<MultiStateView>(R.id.stateView)?.viewState =
                    MultiStateView.ViewState.CONTENT
            } else {
                appendResults(list)
            }
        }
    }

    /**
     * 设置搜索结果数据源
     *
     * @param results 搜索结果列表
     */
    private fun setResults(results: List<SearchBean>?) {
        searchResults.clear()
        results?.let {
            searchResults.addAll(it)
        }
        // setResults and appendResults both give setData2 the same growing searchResults list, not
        // just the new page.
        adapter.setData2(searchResults)
    }

    /**
     * 追加搜索结果数据源
     *
     * @param results 搜索结果列表
     */
    private fun appendResults(results: List<SearchBean>?) {
        results?.let {
            searchResults.addAll(it)
        }
        adapter.setData2(searchResults)
    }

    /**
     * All three result types share one row layout. The branch is chosen by each item's data, not
     * by type2.
     */
    private inner class InfoRVAdapter(itemDatas: List<SearchBean>) :
        SimpleAdapter<SearchBean>(
            itemDatas,
            R.layout.item_search
        ) {

        // 无站点名时按线路条目展示，否则按站点条目展示
        override fun bindItem(
            holder: SimpleAdapter.BaseViewHolder, data: SearchBean,
            position: Int
        ) {

            if (data.stationName.isNullOrEmpty()) {
                holder.containerView!!.findViewById<ImageView>(R.id.img)
                    .setImageResource(R.drawable.icon_line)
                holder.containerView!!.findViewById<TextView>(R.id.tvName).text = data.routeName
                holder.containerView!!.findViewById<TextView>(R.id.tvInfo).text =
                    "${data.startRouteName}--${data.endRouteName}"
                holder.containerView!!.findViewById<TextView>(R.id.tvInfo).visibility = View.VISIBLE
                holder.containerView!!.findViewById<ImageView>(R.id.imgGo).visibility =
                    View.VISIBLE
                holder.containerView!!.findViewById<TextView>(R.id.tvDistance).visibility =
                    View.GONE
            }else{
                holder.containerView!!.findViewById<ImageView>(R.id.img)
                    .setImageResource(R.drawable.icon_station)
                holder.containerView!!.findViewById<TextView>(R.id.tvName).text = data.stationName
                holder.containerView!!.findViewById<TextView>(R.id.tvInfo).visibility = View.GONE
                holder.containerView!!.findViewById<ImageView>(R.id.imgGo).visibility =
                    View.GONE
                // A distance is shown only when the latest location attempt produced coordinates.
                // The fields are read when the row is bound, so they reflect the most recent load.
                if (myLatitude.isNotEmpty() && myLongitude.isNotEmpty()) {
                    holder.containerView!!.findViewById<TextView>(R.id.tvDistance).visibility =
                        View.VISIBLE
                    if (data.distance == 0.0) {
                        holder.containerView!!.findViewById<TextView>(R.id.tvDistance).text = "--米"
                    } else {
                        // Values above 1000 are divided by 1000, formatted to 2 fraction digits
                        // and shown in 千米. For example, 1500 becomes 1.5 before formatting.
                        // Smaller values are shown in 米, and exactly 0.0 is shown as --米.
                        if (data.distance > 1000) {
                            holder.containerView!!.findViewById<TextView>(R.id.tvDistance).text =
                                "${NumberUtils.format(data.distance / 1000, 2)}千米"
                        } else {
                            holder.containerView!!.findViewById<TextView>(R.id.tvDistance).text =
                                "${NumberUtils.format(data.distance, 2)}米"
                        }
                    }
                } else {
                    holder.containerView!!.findViewById<TextView>(R.id.tvDistance).visibility =
                        View.GONE
                }
            }
        }
    }
}
