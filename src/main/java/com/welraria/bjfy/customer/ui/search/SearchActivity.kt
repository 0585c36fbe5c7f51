/*
 * Runs a search screen for bus routes, custom lines and stations, with a search history that is
 * persisted across visits. A query goes through locateAndSearch, which tries to get the device
 * position, and then through performSearch, which asks the view model for results and fills three
 * result lists. Tapping a result or a history row opens a detail screen and moves that item to the
 * front of the history. The history is kept in memory in searchHistory and is mirrored as JSON
 * under the MMKV key "search_history". viewState, applied by updateViewState, decides whether the
 * empty-history panel, the history list or the result panel is shown.
 */
package com.welraria.bjfy.customer.ui.search

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.NumberUtils
import com.blankj.utilcode.util.ScreenUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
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
import com.zd.corelibrary.ext.showToast

class SearchActivity : BaseActivity<SearchViewModel>() {

    /**
     * One adapter per list; all four are created in initData, so they must not be touched before
     * it runs.
     */
    private lateinit var historyAdapter: InfoRVAdapter
    private lateinit var lineAdapter: InfoRVAdapter
    private lateinit var formulateLineAdapter: InfoRVAdapter
    private lateinit var stationAdapter: InfoRVAdapter

    companion object {
        /**
         * Values for viewState; updateViewState maps each one to a panel, and the starting value
         * -1 matches none of them.
         */
        private const val NO_HISTORY_STATE = 1
        private const val HISTORY_STATE = 2
        private const val RESULT_STATE = 3
    }

    private var viewState = -1
    /**
     * Newest entries come first, and addToHistory caps the list at 10; it is reloaded from MMKV in
     * initData and onResume.
     */
    private val searchHistory = arrayListOf<SearchBean>()

    /**
     * Set by locateAndSearch, and left empty when no position is found; InfoRVAdapter shows
     * station distances only when both are non-empty.
     */
    var latitude = ""
    var longitude = ""

    /**
     * Only the RESULT_STATE branch sets the panels directly; the other two delegate to
     * showHistory, which also refreshes the history adapter.
     */
    private fun updateViewState() {
        if (viewState == NO_HISTORY_STATE) {
            showHistory(false)
        } else if (viewState == HISTORY_STATE) {
            showHistory(true)
        } else if (viewState == RESULT_STATE) {
            findViewById<RelativeLayout>(R.id.layoutNoHistory).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layoutHistory).visibility = View.GONE
            findViewById<MultiStateView>(R.id.stateView).visibility = View.VISIBLE
        }
    }

    override fun onPause() {
        super.onPause()
        KeyboardUtils.hideSoftInput(this)
    }

    /**
     * Reloads the history from storage so that entries saved by other screens show up here; an
     * empty stored value leaves the in-memory list as it is.
     */
    override fun onResume() {
        super.onResume()

        val history = MMKV.defaultMMKV().decodeString("search_history")
        if (!history.isNullOrEmpty()) {
            searchHistory.clear()
            searchHistory.addAll(
                Gson().fromJson(
                    MMKV.defaultMMKV().decodeString("search_history"),
                    object : TypeToken<List<SearchBean>>() {}.type
                )
            )
        }
        // The adapter is refreshed only while the history panel is visible, so a visible result
        // list is left untouched.
        if (viewState == HISTORY_STATE) {
            historyAdapter.setData(searchHistory)
        }
    }

    /** 开启定位并执行搜索 */
    private fun locateAndSearch() {
        // The loading indicator is dismissed on both paths, either inside the location callback or
        // in the catch block, so that it does not stay on screen.
        try {
            showLoading()
            LocationHelper.locate(this, scopeProvider = scopeProvider) { location ->
                if (location != null && location.latitude != 0.0 && location.longitude != 0.0) {
                    // Indices 0 and 1 of the converted result are stored as latitude and longitude
                    // and are then sent to the search.
                    val gcj02 = CoordinateTransform.gcj02ToWgs84(
                        location.latitude,
                        location.longitude
                    )
                    this@SearchActivity.latitude = gcj02[0].toString()
                    this@SearchActivity.longitude = gcj02[1].toString()
                } else {
                    // A missing position, or a zero latitude or longitude, clears the coordinates,
                    // so the search still runs without them and station distances are hidden.
                    this@SearchActivity.latitude = ""
                    this@SearchActivity.longitude = ""
                }

                performSearch(this@SearchActivity.latitude, this@SearchActivity.longitude)
                dismissLoading()
            }
        } catch (ex: Exception) {
            dismissLoading()
            performSearch("", "")
        }
    }

    /**
     * When valid is true, the stored history is shown; otherwise the empty-history panel is shown.
     * The result panel is hidden in both cases.
     */
    private fun showHistory(valid: Boolean) {
        if (valid) {
            findViewById<RelativeLayout>(R.id.layoutNoHistory).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layoutHistory).visibility = View.VISIBLE
            findViewById<MultiStateView>(R.id.stateView).visibility = View.GONE
            historyAdapter.setData(searchHistory)
        } else {
            findViewById<MultiStateView>(R.id.stateView).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.layoutNoHistory).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutHistory).visibility = View.GONE
        }
    }

    /** 打开定制公交线路详情页 */
    private fun openLineDetail(data: SearchBean?) {
        // A null item is ignored; otherwise it is saved to the history before the custom-line
        // detail screen starts.
        data?.let {
            addToHistory(it)
            val intent = Intent(this@SearchActivity, LineDetailActivity::class.java)
            intent.putExtra("lineName", it.routeName)
            intent.putExtra("lineNo", it.routeNo)
            startActivity(intent)
        }
    }

    /** 打开普通公交路线详情页 */
    private fun openRouteStations(data: SearchBean?) {
        data?.let {
            addToHistory(it)
            // Passes the route and station fields of the item, so tapping a route result or a
            // route history row opens the same route view.
            TransitNavigator.openLine(
                this@SearchActivity,
                it.routeNo,
                it.direction,
                it.stationNo,
                it.stationName
            )
        }
    }

    /** 打开站点详情页 */
    private fun openStationDetail(data: SearchBean?) {
        data?.let {
            addToHistory(it)
            TransitNavigator.openStation(this@SearchActivity, it.stationName, it.stationNo)
        }
    }

    /**
     * Duplicates are found with SearchBean.equals. A new item is put first and the oldest one is
     * dropped past 10 (10 entries plus 1 new gives 11, so the last is removed). A known item moves
     * to the front without changing the size. The full list is then written back to storage.
     */
    private fun addToHistory(data: SearchBean) {
        if (!searchHistory.contains(data)) {
            searchHistory.add(0, data)
            if (searchHistory.size > 10) {
                searchHistory.removeAt(searchHistory.size - 1)
            }
        } else {
            searchHistory.remove(data)
            searchHistory.add(0, data)
        }
        val history = GsonUtils.toJson(searchHistory)
        MMKV.defaultMMKV().encode("search_history", history)
    }

    private fun performSearch(latitude: String, longitude: String) {
        // Trimming means a query of only spaces counts as empty; it shows a centred hint toast a
        // quarter of the screen height lower, and no request is sent.
        val content = findViewById<EditText>(R.id.edtSearch).text.toString().trim()
        if (content.isEmpty()) {
            val toast: Toast = Toast.makeText(applicationContext, "请输入搜索内容", Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4)
            toast.show()
            return
        }

        // The result counts as non-empty when at least one of the route, station or custom-line
        // lists has items. Each list then controls its own section, and an empty list hides both
        // its list and its title.
        viewModel.searchList(content, myLatitude = latitude, myLongitude = longitude, onSuccess = {
            if (it != null && !(it.routeList.isNullOrEmpty() && it.stationList.isNullOrEmpty() && it.dzBusList.isNullOrEmpty())) {
                findViewById<MultiStateView>(R.id.stateView)?.viewState =
                    MultiStateView.ViewState.CONTENT

                if (it.routeList.isNullOrEmpty()) {
                    findViewById<LinearLayout>(R.id.layoutLine).visibility = View.GONE
                    findViewById<TextView>(R.id.tvLineTitle).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.layoutLine).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvLineTitle).visibility = View.VISIBLE
                    lineAdapter.setData(it.routeList)
                    // The "more" link appears only when the reported total is 4 or higher; a total
                    // of 3 hides it, and a total of 4 shows it.
                    if (it.routeTotal < 4) {
                        findViewById<TextView>(R.id.tvMoreLine).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tvMoreLine).visibility = View.VISIBLE
                    }

                    // Tags every route so that the history click handler in initData can send it
                    // back to openRouteStations once it has been saved; 3 marks custom lines and 1
                    // marks stations.
                    for (i in it.routeList) {
                        i.type = 2
                    }
                }

                if (it.dzBusList.isNullOrEmpty()) {
                    findViewById<LinearLayout>(R.id.layoutCustomLine).visibility = View.GONE
                    findViewById<TextView>(R.id.tvCustomTitle).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.layoutCustomLine).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvCustomTitle).visibility = View.VISIBLE
                    formulateLineAdapter.setData(it.dzBusList)
                    if (it.dzBusTotal < 4) {
                        findViewById<TextView>(R.id.tvMoreCustomLine).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tvMoreCustomLine).visibility = View.VISIBLE
                    }

                    for (i in it.dzBusList) {
                        i.type = 3
                    }
                }

                if (it.stationList.isNullOrEmpty()) {
                    findViewById<LinearLayout>(R.id.layoutStation).visibility = View.GONE
                    findViewById<TextView>(R.id.tvStationTitle).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.layoutStation).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvStationTitle).visibility = View.VISIBLE
                    stationAdapter.setData(it.stationList)
                    if (it.stationTotal < 4) {
                        findViewById<TextView>(R.id.tvMoreStation).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tvMoreStation).visibility = View.VISIBLE
                    }

                    for (i in it.stationList) {
                        i.type = 1
                    }
                }
                // Switching to RESULT_STATE hides both history panels and shows the state view,
                // which was set to CONTENT above.
                viewState = RESULT_STATE
                updateViewState()
            } else {
                // With no items in any list, the state view is shown in its EMPTY state in place
                // of the history panels.
                findViewById<RelativeLayout>(R.id.layoutNoHistory).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutHistory).visibility = View.GONE
                findViewById<MultiStateView>(R.id.stateView).visibility = View.VISIBLE
                findViewById<MultiStateView>(R.id.stateView)?.viewState =
                    MultiStateView.ViewState.EMPTY
            }
        }, onFailed = {
            findViewById<MultiStateView>(R.id.stateView)?.viewState =
                MultiStateView.ViewState.ERROR
            showToast(it.message.toString())
        })
    }

    override fun getLayoutId(): Int = R.layout.activity_search

    /**
     * Wires the lists, listeners and the first history load, and then picks the starting panel
     * from the stored history.
     */
    override fun initData(savedInstanceState: Bundle?) {
        // 状态栏适配
        applyStatusBarPadding(findViewById<LinearLayout>(R.id.flToolbar))
        setStatusBarLightMode(true)
        // 错误态重试
        findViewById<MultiStateView>(R.id.stateView)?.getView(MultiStateView.ViewState.ERROR)
            ?.let { view ->
                view.findViewById<Button>(R.id.retry)?.setOnClickListener {
                    // The error-state retry button runs the full flow again, including a new
                    // location lookup.
                    locateAndSearch()
                }
            }

        findViewById<RecyclerView>(R.id.recyclerHistory).layoutManager =
            LinearLayoutManager(this@SearchActivity)

        // Only the history adapter is in historyMode, which makes InfoRVAdapter always show the
        // arrow and hide the distance.
        historyAdapter = InfoRVAdapter(arrayListOf(), true)
        findViewById<RecyclerView>(R.id.recyclerHistory).adapter = historyAdapter

        findViewById<RecyclerView>(R.id.recyclerLine).layoutManager =
            LinearLayoutManager(this@SearchActivity)
        lineAdapter = InfoRVAdapter(arrayListOf(), false)
        findViewById<RecyclerView>(R.id.recyclerLine).adapter = lineAdapter

        findViewById<RecyclerView>(R.id.recyclerCustomLine).layoutManager =
            LinearLayoutManager(this@SearchActivity)
        formulateLineAdapter = InfoRVAdapter(arrayListOf(), false)
        findViewById<RecyclerView>(R.id.recyclerCustomLine).adapter = formulateLineAdapter

        findViewById<RecyclerView>(R.id.recyclerStation).layoutManager =
            LinearLayoutManager(this@SearchActivity)
        stationAdapter = InfoRVAdapter(arrayListOf(), false)
        findViewById<RecyclerView>(R.id.recyclerStation).adapter = stationAdapter

        // History rows dispatch on the type tag set in performSearch; rows with any other value,
        // including untagged ones, do nothing.
        historyAdapter.setOnItemClickListener { view, data ->
            when (data?.type) {
                2 -> openRouteStations(data)
                3 -> openLineDetail(data)
                1 -> openStationDetail(data)
                else -> {
                }
            }
        }

        lineAdapter.setOnItemClickListener { view, data ->
            openRouteStations(data)
        }

        formulateLineAdapter.setOnItemClickListener { view, data ->
            openLineDetail(data)
        }

        stationAdapter.setOnItemClickListener { view, data ->
            openStationDetail(data)
        }

        findViewById<EditText>(R.id.edtSearch)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                // Hides the keyboard on any editor action, then searches on the IME search action
                // or on any key-down event, and consumes the event in both cases.
                override fun onEditorAction(view: TextView, i: Int, key: KeyEvent?): Boolean {
                    KeyboardUtils.hideSoftInput(this@SearchActivity)
                    if (i == EditorInfo.IME_ACTION_SEARCH) {
                        locateAndSearch()
                        return true
                    }
                    if (key?.action == KeyEvent.ACTION_DOWN) {
                        locateAndSearch()
                        return true
                    }
                    return false
                }
            })

        findViewById<EditText>(R.id.edtSearch).addTextChangedListener(object : TextWatcher {
            // Only reacts when the field becomes empty. It picks the panel from the stored history
            // string rather than from the in-memory list, so after the history is cleared (which
            // stores "") the empty-history panel is shown.
            override fun afterTextChanged(s: Editable?) {
                val input = s.toString().length

                if (input == 0) {
                    val history = MMKV.defaultMMKV().decodeString("search_history")
                    viewState = if (history.isNullOrEmpty()) {
                        NO_HISTORY_STATE
                    } else {
                        HISTORY_STATE
                    }
                    updateViewState()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        findViewById<EditText>(R.id.edtSearch).requestFocus()

        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }

        findViewById<TextView>(R.id.tvCleanHistory).setOnClickListener {
            // Clears both the in-memory list and the stored value, so onResume and the text
            // watcher both see an empty history afterwards.
            searchHistory.clear()
            MMKV.defaultMMKV().encode("search_history", "")
            viewState = NO_HISTORY_STATE
            updateViewState()
        }

        // Each "more" link opens SearchInfoActivity with the trimmed query and a type code that
        // matches the tags: 2 for routes, 1 for stations, 3 for custom lines.
        findViewById<TextView>(R.id.tvMoreLine).setOnClickListener {
            val intent = Intent(this@SearchActivity, SearchInfoActivity::class.java)
            intent.putExtra(
                "search_info",
                findViewById<EditText>(R.id.edtSearch).text.toString().trim()
            )
            intent.putExtra("type", 2)
            startActivity(intent)
        }

        findViewById<TextView>(R.id.tvMoreStation).setOnClickListener {
            val intent = Intent(this@SearchActivity, SearchInfoActivity::class.java)
            intent.putExtra(
                "search_info",
                findViewById<EditText>(R.id.edtSearch).text.toString().trim()
            )
            intent.putExtra("type", 1)
            startActivity(intent)
        }

        findViewById<TextView>(R.id.tvMoreCustomLine).setOnClickListener {
            val intent = Intent(this@SearchActivity, SearchInfoActivity::class.java)
            intent.putExtra(
                "search_info",
                findViewById<EditText>(R.id.edtSearch).text.toString().trim()
            )
            intent.putExtra("type", 3)
            startActivity(intent)
        }

        val history = MMKV.defaultMMKV().decodeString("search_history")

        // The first load appends to searchHistory without clearing it, because the list is still
        // empty at this point.
        viewState = if (history.isNullOrEmpty()) {
            NO_HISTORY_STATE
        } else {
            searchHistory.addAll(
                Gson().fromJson(
                    MMKV.defaultMMKV().decodeString("search_history"),
                    object : TypeToken<List<SearchBean>>() {}.type
                )
            )
            historyAdapter.setData(searchHistory)
            HISTORY_STATE
        }

        updateViewState()
    }

    override fun initListener() {
        KeyboardUtils.showSoftInput()
    }

    /**
     * Binds every search row with layout item_search; historyMode marks the adapter used for the
     * history list.
     */
    inner class InfoRVAdapter(itemDatas: List<SearchBean>, private val historyMode: Boolean = false) :
        SimpleAdapter<SearchBean>(itemDatas, R.layout.item_search) {

        override fun bindItem(holder: SimpleAdapter.BaseViewHolder, data: SearchBean, position: Int) {
            // A row without a station name is drawn as a route, with its name and the text
            // "start--end", plus an arrow and no distance.
            if (data.stationName.isNullOrEmpty()) {
                holder.containerView?.findViewById<ImageView>(R.id.img)!!.setImageResource(R.drawable.icon_line)
                holder.containerView?.findViewById<TextView>(R.id.tvName)!!.text = data.routeName
                holder.containerView?.findViewById<TextView>(R.id.tvInfo)!!.text =
                    data.startRouteName + "--" + data.endRouteName
                holder.containerView?.findViewById<TextView>(R.id.tvInfo)!!.visibility = View.VISIBLE
                holder.containerView?.findViewById<ImageView>(R.id.imgGo)!!.visibility = View.VISIBLE
                holder.containerView?.findViewById<TextView>(R.id.tvDistance)!!.visibility = View.GONE
            } else {
                holder.containerView?.findViewById<ImageView>(R.id.img)!!.setImageResource(R.drawable.icon_station)
                holder.containerView?.findViewById<TextView>(R.id.tvName)!!.text = data.stationName
                holder.containerView?.findViewById<TextView>(R.id.tvInfo)!!.visibility = View.GONE
                holder.containerView?.findViewById<ImageView>(R.id.imgGo)!!.visibility = View.GONE
                // The distance is shown only when the activity has coordinates. A value of 0.0 is
                // shown as "--米", a value above 1000 is shown in 千米 with two decimals (1530 gives
                // 1.53千米), and any other value, including exactly 1000, is shown in 米 with two
                // decimals.
                if (latitude.isNotEmpty() && longitude.isNotEmpty()) {
                    holder.containerView?.findViewById<TextView>(R.id.tvDistance)!!.visibility = View.VISIBLE
                    if (data.distance == 0.0) {
                        holder.containerView?.findViewById<TextView>(R.id.tvDistance)!!.text = "--米"
                    } else if (data.distance > 1000.0) {
                        holder.containerView?.findViewById<TextView>(R.id.tvDistance)!!.text =
                            NumberUtils.format(data.distance / 1000, 2) + "千米"
                    } else {
                        holder.containerView?.findViewById<TextView>(R.id.tvDistance)!!.text =
                            NumberUtils.format(data.distance, 2) + "米"
                    }
                } else {
                    holder.containerView?.findViewById<TextView>(R.id.tvDistance)!!.visibility = View.GONE
                }
            }

            // Runs after the branches above, so history rows always show the arrow and hide the
            // distance, whatever their kind.
            if (historyMode) {
                holder.containerView?.findViewById<ImageView>(R.id.imgGo)!!.visibility = View.VISIBLE
                holder.containerView?.findViewById<TextView>(R.id.tvDistance)!!.visibility = View.GONE
            }
        }
    }
}
