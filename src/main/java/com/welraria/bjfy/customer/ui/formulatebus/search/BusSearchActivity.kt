/*
 * Lets the user pick a bus destination and returns it to the calling screen as JSON under the
 * extra "bus_address". Addresses come from the saved home and company entries, the current
 * location, fixed station chips, stored history chips, or a paged AMap POI search driven by the
 * search box. Typing resets paging and calls searchNearby, which gets a location and then starts
 * searchPoi; results arrive in onPoiSearched, which merges pages into poiItems and pushes them to
 * the adapter. Every selection goes through saveHistory and then finishWithAddress. pageNum and
 * viewState live in the companion object, so all instances share them.
 */
package com.welraria.bjfy.customer.ui.formulatebus.search

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.blankj.utilcode.util.GsonUtils
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.Address
import com.welraria.bjfy.customer.ui.address.AddressViewModel
import com.welraria.bjfy.customer.ui.formulatebus.search.data.AddressSamples
import com.welraria.bjfy.customer.util.AMapUtil
import com.welraria.bjfy.customer.util.LocationHelper
import com.welraria.bjfy.customer.util.UserStateUtil
import com.welraria.bjfy.customer.view.MultiStateView
import com.tencent.mmkv.MMKV
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setTextIfNotNull
import com.zd.corelibrary.ext.showToast

class BusSearchActivity : BaseActivity<AddressViewModel>(), PoiSearch.OnPoiSearchListener {
    override fun getLayoutId() = com.welraria.bjfy.customer.R.layout.activity_bus_search
    private var adapter: InfoRVAdapter? = null
    /**
     * Keyed by "home" and "company", filled only by loadSavedAddresses; a missing key makes the
     * matching button show a toast instead of finishing.
     */
    private val savedAddresses = mutableMapOf<String, Address?>()
    /**
     * Most recent first and capped at 10 entries by saveHistory; loadHistory replaces its contents
     * from storage.
     */
    private var historyAddresses: ArrayList<Address> = ArrayList()
    private val stationAddresses: List<Address> = AddressSamples.instance.addresses
    /**
     * Handed to the adapter in initListener and sent again through setData2 after each page is
     * merged, so it holds every loaded page, not just the last one.
     */
    private var poiItems: ArrayList<PoiItem> = ArrayList()

    inner class InfoRVAdapter(itemDatas: List<PoiItem>)
        : SimpleAdapter<PoiItem>(itemDatas, com.welraria.bjfy.customer.R.layout.item_plan_search) {
        // The second line is hidden when the snippet is null or empty; otherwise the city is left
        // out when it equals the province, so province "A" and city "A" give "A" + district +
        // snippet rather than "AA" + district + snippet.
        override fun bindItem(holder: BaseViewHolder, data: PoiItem, position: Int) {
            with(holder.containerView!!) {
                setTextIfNotNull(findViewById<TextView>(R.id.planAddress), data.title)
                if (data.snippet.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.planAddressTwo).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.planAddressTwo).visibility = View.VISIBLE
                    setTextIfNotNull(findViewById<TextView>(R.id.planAddressTwo),
                            if (data.provinceName == data.cityName) {
                                "${data.provinceName}" + "${data.adName}" + "${data.snippet}"
                            } else {
                                "${data.provinceName}" + "${data.cityName}" + "${data.adName}" + "${data.snippet}"
                            }
                    )
                }
            }
        }
    }
    companion object {
        private const val STATE_NO_RESULT = 1
        private const val STATE_HAS_RESULT = 2
        /**
         * Companion fields are shared by every instance of this activity; pageNum is the 1-based
         * page sent to the POI query.
         */
        private var viewState = -1
        private var pageNum = 1
        /**
         * Used both as the setResult code and as the second Address argument; -1 is the value of
         * Activity.RESULT_OK.
         */
        var resultCode = -1
        /**
         * Id given to the Address built from the current location in locateMyPosition.
         */
        var defaultAddrId = "-1"
        var myLocationLabel = "我的位置"
    }
    override fun initData(bundle: Bundle?) {
        with(findViewById<LinearLayout>(R.id.flToolbar)) { applyStatusBarPadding(this) }
        setStatusBarLightMode(true)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.busToHomeO).setOnClickListener {
            savedAddresses["home"]?.let { addr -> saveHistory(addr); finishWithAddress(addr) }
                    ?: showToast(this, "请去常用地址中设置～")
        }
        findViewById<LinearLayout>(R.id.busToCompany).setOnClickListener {
            savedAddresses["company"]?.let { addr -> saveHistory(addr); finishWithAddress(addr) }
                    ?: showToast(this, "请去常用地址中设置～")
        }
        // The loading indicator shown here is dismissed in the locateMyPosition callback whether
        // or not a location was found.
        findViewById<LinearLayout>(R.id.busToMy).setOnClickListener { showLoading(); locateMyPosition() }
        // A refresh starts over at page 1, while load more advances the page; onPoiSearched and
        // onLoadFailed step it back when that page yields nothing.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            pageNum = 1
            searchNearby(findViewById<EditText>(R.id.edtSearch).text.toString().trim())
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            pageNum++
            searchNearby(findViewById<EditText>(R.id.edtSearch).text.toString().trim())
        }
        findViewById<EditText>(R.id.edtSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Empty text shows the station and history panel without searching. Any other text
            // resets to page 1, clears old results, re-enables load more after an earlier
            // no-more-data state, and switches to the result panel before the asynchronous search
            // answers.
            override fun afterTextChanged(s: Editable?) {
                viewState = if (s.toString().isEmpty()) STATE_NO_RESULT else {
                    pageNum = 1; poiItems.clear()
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                    searchNearby(s.toString()); STATE_HAS_RESULT
                }
                updateResultViews()
            }
        })
        // Saved home and company addresses are fetched only when no login is needed; otherwise
        // both buttons fall back to the toast.
        if (!UserStateUtil.instance.needsLogin()) { loadAddressList() }
    }
    override fun initListener() {
        adapter = InfoRVAdapter(poiItems)
        findViewById<RecyclerView>(R.id.busSearchRecYes).run {
            layoutManager = LinearLayoutManager(this@BusSearchActivity)
            adapter = this@BusSearchActivity.adapter?.apply {
                // Address takes longitude before latitude, matching the other places that build
                // one.
                setOnItemClickListener { _, poiItem ->
                    poiItem?.let { Address(it.poiId, resultCode, it.title,
                            it.latLonPoint.longitude.toString(), it.latLonPoint.latitude.toString())
                    }?.also { saveHistory(it); finishWithAddress(it) }
                }
            }
        }
        loadStationList(); loadHistory()
    }
    private fun searchNearby(keyword: String) {
        LocationHelper.requestLocation(this, scopeProvider) {
            // A location counts only if it is non-null and neither coordinate is exactly 0.0;
            // otherwise the search runs without a location bias, using the default city from
            // searchPoi.
            if (it != null && it.latitude != 0.0 && it.longitude != 0.0) searchPoi(keyword, it.latitude, it.longitude, it.city)
            else searchPoi(keyword)
        }
    }
    /**
     * A successful fetch shows the home/company panel and fills it; a failure hides the panel.
     */
    private fun loadAddressList() { viewModel.fetchAddresses({ setAddressPanelVisible(true); loadSavedAddresses(it) }, { setAddressPanelVisible(false) }) }
    private fun setAddressPanelVisible(visible: Boolean) {
        findViewById<LinearLayout>(R.id.busSearchAddressNo).visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<View>(R.id.busSearchView).visibility = if (visible) View.VISIBLE else View.GONE
    }
    private fun finishWithAddress(address: Address?) {
        // A null address is ignored. If the name or either coordinate is missing, a toast is shown
        // and the screen stays open.
        address ?: return
        if (address.addressLatitude.isNullOrEmpty() || address.addressLongitude.isNullOrEmpty() || address.addressName.isNullOrEmpty()) {
            showToast(this, "抱歉,无法获取位置信息")
        } else {
            setResult(resultCode, Intent().putExtra("bus_address", GsonUtils.toJson(address))); finish()
        }
    }
    /**
     * Resets the shared viewState so it does not carry over into the next instance.
     */
    override fun onDestroy() { super.onDestroy(); viewState = STATE_NO_RESULT }
    private fun updateResultViews() {
        // Any other value, such as the initial -1, leaves both panels as they are.
        when (viewState) {
            STATE_NO_RESULT -> {
                findViewById<LinearLayout>(R.id.busSearchRecNoLl).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.busSearchRecYesLl).visibility = View.GONE
            }
            STATE_HAS_RESULT -> {
                findViewById<LinearLayout>(R.id.busSearchRecNoLl).visibility = View.GONE
                findViewById<LinearLayout>(R.id.busSearchRecYesLl).visibility = View.VISIBLE
            }
        }
    }
    private fun locateMyPosition() {
        LocationHelper.requestLocation(this, scopeProvider) {
            if (it != null && it.latitude != 0.0 && it.longitude != 0.0) {
                Address(defaultAddrId, resultCode, myLocationLabel, it.longitude.toString(), it.latitude.toString())
                        .also { saveHistory(it); finishWithAddress(it) }
            } else showToast(this, "抱歉,无法获取位置信息")
            dismissLoading()
        }
    }
    /**
     * Requests 10 results for the shared pageNum, biased toward lat/lon only when both are
     * non-zero; the answer comes back asynchronously through onPoiSearched.
     */
    private fun searchPoi(keyword: String, lat: Double = 0.0, lon: Double = 0.0, city: String = AMapUtil.phb) {
        try {
            PoiSearch.Query(keyword, "", city).apply {
                pageSize = 10; pageNum = BusSearchActivity.pageNum
                if (lat != 0.0 && lon != 0.0) location = LatLonPoint(lat, lon)
                PoiSearch(this@BusSearchActivity, this).apply {
                    setOnPoiSearchListener(this@BusSearchActivity); searchPOIAsyn()
                }
            }
        } catch (e: Exception) {
            // Any exception while building or starting the search is reported with this toast and
            // handled like a failed search.
            showToast(this, "高德隐私合规校验失败")
            onLoadFailed()
        }
    }
    override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {}
    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
        // Set to CONTENT first so that the empty-result and failure branches below can override it
        // with EMPTY.
        findViewById<MultiStateView>(R.id.stateView)?.viewState = MultiStateView.ViewState.CONTENT
        // 1000 is the success code of the AMap search
        if (rCode != 1000) { onLoadFailed(); AMapUtil.handleErrorCode(this, rCode); return }
        result ?: run { onLoadFailed(); return }
        when {
            pageNum > 1 && result.pois.isNullOrEmpty() -> { pageNum--; findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMoreWithNoMoreData() }
            pageNum == 1 && result.pois.isNullOrEmpty() -> { poiItems.clear(); findViewById<MultiStateView>(R.id.stateView)?.viewState = MultiStateView.ViewState.EMPTY; pageNum = 1; findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh(0) }
            pageNum > 1 && !result.pois.isNullOrEmpty() -> { poiItems.addAll(result.pois); adapter?.setData2(poiItems); findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(0) }
            pageNum == 1 && !result.pois.isNullOrEmpty() -> { poiItems.clear(); poiItems.addAll(result.pois); adapter?.setData2(poiItems); findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh(0) }
        }
    }
    /**
     * A failed load more steps pageNum back so the next attempt asks for the same page. A failed
     * first page clears the list, shows the empty state and ends the refresh as unsuccessful.
     */
    private fun onLoadFailed() { if (pageNum > 1) { pageNum--; findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(0) } else { poiItems.clear(); findViewById<MultiStateView>(R.id.stateView)?.viewState = MultiStateView.ViewState.EMPTY; pageNum = 1; findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh(false) } }
    private fun saveHistory(address: Address) {
        val list = historyAddresses
        // A new address is put at the front and the oldest is dropped beyond 10 entries, so an
        // eleventh entry pushes out the last one. An address already present, judged by Address
        // equality, moves to the front instead of being duplicated.
        if (!list.contains(address)) {
            list.add(0, address); if (list.size > 10) list.removeAt(list.size - 1)
        } else { list.remove(address); list.add(0, address) }
        val json = GsonUtils.toJson(historyAddresses)
        // The whole list is written as JSON under "bus_search_history", the key loadHistory reads.
        MMKV.defaultMMKV().encode("bus_search_history", json)
    }
    private fun loadHistory() {
        findViewById<FlexboxLayout>(R.id.busSearchHistoryRcv).removeAllViews()
        val addressStr = MMKV.defaultMMKV().decodeString("bus_search_history")
        // A missing or empty stored string hides the history section; otherwise the chips are
        // rebuilt in the stored order.
        if (addressStr.isNullOrEmpty()) { findViewById<LinearLayout>(R.id.busSearchHistory).visibility = View.GONE } else {
            findViewById<LinearLayout>(R.id.busSearchHistory).visibility = View.VISIBLE
            historyAddresses.clear()
            historyAddresses.addAll(Gson().fromJson<List<Address>>(MMKV.defaultMMKV().decodeString("bus_search_history"), object : TypeToken<List<Address>>() {}.type))
            historyAddresses.forEach { addHistoryChip(it, findViewById(R.id.busSearchHistoryRcv)) }
        }
    }
    private fun loadStationList() {
        findViewById<FlexboxLayout>(R.id.busSearchStationRcv).removeAllViews()
        stationAddresses.forEach { addHistoryChip(it, findViewById(R.id.busSearchStationRcv)) }
    }
    private fun addHistoryChip(address: Address, flex: FlexboxLayout) {
        val view = layoutInflater.inflate(com.welraria.bjfy.customer.R.layout.item_bus_search_history, flex, false)
        setTextIfNotNull(view.findViewById<TextView>(com.welraria.bjfy.customer.R.id.busAddressHis), address.addressName)
        view.setOnClickListener {
            // Rebuilds the address with the current resultCode instead of the value stored with
            // the history entry.
            Address(address.addrId, resultCode, address.addressName, address.addressLongitude, address.addressLatitude).also { saveHistory(it); finishWithAddress(it) }
        }
        flex.addView(view)
    }
    private fun loadSavedAddresses(addresses: ArrayList<Address>?) {
        addresses?.let { list ->
            // flagType 1 marks the home address, 2 the company address
            list.singleOrNull { it.flagType == 1 }?.let { address ->
                savedAddresses["home"] = address; setTextIfNotNull(findViewById<TextView>(R.id.busToHomeTv), address.addressName)
            }
            list.singleOrNull { it.flagType == 2 }?.let { address ->
                savedAddresses["company"] = address; setTextIfNotNull(findViewById<TextView>(R.id.busToCompanyTv), address.addressName)
            }
        }
    }
}
