/*
 * Lets the user pick an address either by typing a keyword or by tapping a saved search history
 * entry. Typing is debounced for 300 ms and then sent as an AMap input tips query, whose filtered
 * results replace the history list on screen. A chosen tip or history entry is passed to the view
 * model's saveAddress together with the ids from the intent. On success, the user's cached common
 * address is removed and the activity finishes with RESULT_OK. Each query starts limited to a city
 * and is retried without that limit when it fails or finds nothing; a location lookup may run
 * before the first query.
 */
package com.welraria.bjfy.customer.ui.address.search

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.welraria.bjfy.customer.base.App
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.Address
import com.welraria.bjfy.customer.util.AMapUtil
import com.welraria.bjfy.customer.util.HistoryList
import com.welraria.bjfy.customer.util.LocationHelper
import com.welraria.bjfy.customer.util.RecyclerViewItemDecoration
import com.welraria.bjfy.customer.util.UserManager
import com.welraria.bjfy.customer.util.isLocationSuccess
import com.welraria.bjfy.customer.util.toLatLonPoint
import com.tencent.mmkv.MMKV
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.showToast
import com.welraria.bjfy.customer.R
import kotlinx.android.synthetic.main.activity_address_search.*
import kotlinx.android.synthetic.main.item_plan_search.*
import kotlinx.android.synthetic.main.item_plan_search_history.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 地址搜索
 */
class AddressSearchActivity : BaseActivity<AddressSearchViewModel>(), Inputtips.InputtipsListener {

    private val flagType: Int by lazy { intent.getIntExtra("flag_type", 0) }
    private val operateType: Int by lazy { intent.getIntExtra("operate_type", 0) }
    /**
     * addrId is forwarded to saveAddress unchanged and is an empty string when the extra is
     * absent.
     */
    private val addrId: String by lazy { intent.getStringExtra("address_addrId") ?: "" }

    // 搜索历史列表
    private val addressCache by lazy { HistoryList.addressSearchHistory() }

    // 搜索适配器
    private val historyAdapter by lazy { HistoryAdapter(addressCache) }
    private val tipAdapter: TipAdapter by lazy { TipAdapter() }

    /**
     * cityLimited is overwritten by every query that is sent. onGetInputtips reads it to decide
     * whether a retry without the city limit is still possible.
     */
    private var cityLimited = true
    /**
     * lastLocation is seeded from App.location at construction. If it is null, the next search
     * first requests a location.
     */
    private var lastLocation: LatLonPoint? = App.location?.toLatLonPoint()
    /**
     * Only the latest debounce job is kept, so a new edit or onDestroy can cancel the pending
     * search.
     */
    private var searchJob: Job? = null
    private val debounceDelay = 300L

    override fun getLayoutId(): Int = R.layout.activity_address_search

    override fun onDestroy() {
        // 取消可能的搜索任务
        searchJob?.cancel()
        super.onDestroy()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // 初始化搜索结果列表
        initSearchView()

        // 初始化搜索历史
        initHistoryView()
    }

    private fun initHistoryView() {
        rv_address_history.adapter = historyAdapter
        rv_address_history.addItemDecoration(RecyclerViewItemDecoration())
        addressCache.load()
        historyAdapter.setData(addressCache)
        // The history section is hidden when there is nothing saved.
        ll_address_history.visibility = if (addressCache.isEmpty()) View.GONE else View.VISIBLE
        historyAdapter.setOnItemClickListener { _, address ->
            address?.let { submitAddress(it.addressName, it.addressDesc, it.addressLongitude, it.addressLatitude) }
        }
        tv_clear_history.setOnClickListener { view -> clearHistory(view) }
    }

    private fun initSearchView() {
        // 初始化搜索结果列表
        rv_search_address_results.adapter = tipAdapter
        rv_search_address_results.addItemDecoration(RecyclerViewItemDecoration())

        tipAdapter.setOnItemClickListener { _, item ->
            item?.let {
                // 保存到历史记录
                addressCache.add(it.toAddress())
                // The history list is updated before the address is submitted, so the chosen tip
                // is stored even if saving fails.
                historyAdapter.setData(addressCache)
                // 提交地址选择
                submitAddress(
                    it.name,
                    "${it.district}${it.address}",
                    it.point.longitude.toString(),
                    it.point.latitude.toString()
                )
            }
        }

        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(p0: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // 取消之前的搜索任务
                searchJob?.cancel()
                // 延迟搜索，避免频繁请求
                searchJob = MainScope().launch {
                    // If another edit arrives during this delay, the job is cancelled, so typing
                    // "abc" quickly sends only one query, for "abc".
                    delay(debounceDelay)
                    // Every edit restarts the search in city-limited mode, whatever mode the
                    // previous query ended in.
                    searchTips(cityLimited = true)
                }
            }
        })
    }

    override fun initListener() {

    }

    private fun searchTips(cityLimited: Boolean = true, searchAll: Boolean = false) {
        val keyword = edtSearch.text.toString().trim()
        // Blank or whitespace-only input clears the tips and shows the history again.
        if (keyword.isEmpty()) {
            tipAdapter.clearTips()
            ll_address_history.visibility = View.VISIBLE
        } else {
            // searchAll skips the location check. This lets the follow-up search run even when the
            // location request fails, in which case the query falls back to AMapUtil.latLonPoint.
            if (lastLocation == null && !searchAll) {
                LocationHelper.requestLocation {
                    if (it.isLocationSuccess()) {
                        App.location = it
                        lastLocation = it!!.toLatLonPoint()
                    }
                    // This retry keeps the city limit but passes searchAll, so it cannot trigger
                    // another location request.
                    searchTips(searchAll = true)
                }
            } else {
                this.cityLimited = cityLimited

                // 创建查询
                val query = InputtipsQuery(keyword, AMapUtil.phb).apply {
                    this.cityLimit = cityLimited
                    this.location = lastLocation ?: AMapUtil.latLonPoint
                }

                // 执行搜索
                Inputtips(this@AddressSearchActivity, query).apply {
                    // A response whose keyword no longer matches the trimmed field is dropped, so
                    // a slow reply cannot overwrite results for newer text.
                    setInputtipsListener { tips, rCode -> if (keyword == edtSearch.text.toString().trim()) onGetInputtips(tips, rCode) }
                    requestInputtipsAsyn()
                }
            }
        }
    }

    override fun onGetInputtips(tips: MutableList<Tip>?, rCode: Int) {
        // 1000 is the AMap success code.
        if (rCode == 1000) {
            // Tips without a point or POI id are removed, because submitting a tip and toAddress
            // both read its point coordinates and poiID.
            val tipData = tips?.filter { it.point != null && !it.poiID.isNullOrEmpty() }
            // Example: a city-limited query returns three tips that all lack a point, so the
            // search is retried without the limit. If that retry is also empty, cityLimited is
            // false, so an empty list is shown and the history stays hidden.
            if (tipData.isNullOrEmpty() && cityLimited) {
                searchTips(cityLimited = false, searchAll = true)  // 无结果时移除城市限制
            } else {
                tipAdapter.setData(tipData)
                ll_address_history.visibility = View.GONE
            }
        } else if (cityLimited) {
            searchTips(cityLimited = false, searchAll = true)  // 搜索失败时移除城市限制重试
        } else {
            // An error is reported only after the unlimited query has also failed.
            tipAdapter.clearTips()
            ll_address_history.visibility = View.VISIBLE
            AMapUtil.handleErrorCode(this, rCode)  // 错误处理
        }
    }

    private fun submitAddress(addrName: String?, addrDesc: String?, addrLon: String?, addrLat: String?) {
        // The removed MMKV key is built from the current user's id, so only that user's common
        // address cache is cleared.
        viewModel.saveAddress(addrId, flagType, operateType, addrName, addrDesc, addrLon, addrLat,
            onSuccess = {
                MMKV.defaultMMKV().removeValueForKey("commonAddress_${UserManager.getUser()?.userId}")
                setResult(Activity.RESULT_OK)
                finish()
            },
            onFailed = {
                showToast(this@AddressSearchActivity, it.message.toString())
            }
        )
    }

    /**
     * History entries always get flagType 9, and their description joins district and address the
     * same way the tip row does.
     */
    private fun Tip.toAddress() = Address(
        addrId = poiID,
        flagType = 9,
        addressName = name,
        addressLongitude = this.point.longitude.toString(),
        addressLatitude = this.point.latitude.toString(),
        addressDesc = String.format("%s%s", this.district, this.address)
    )

    private fun clearHistory(view: View) {
        // 清空历史记录
        addressCache.clear()
        // Just after clearing, the list is empty, so this always hides the history section.
        ll_address_history.visibility = if (addressCache.isNotEmpty()) View.VISIBLE else View.GONE
        historyAdapter.setData(addressCache)
    }

    /**
     * HistoryAdapter binds the address name and description from each saved Address.
     */
    class HistoryAdapter(
        itemDatas: MutableList<Address>
    ) : SimpleAdapter<Address>(itemDatas, R.layout.item_plan_search_history) {
        override fun bindItem(holder: SimpleAdapter.BaseViewHolder, item: Address, position: Int) {
            holder.planAddressHis.text = item.addressName
            holder.tv_address_snippets.text = item.addressDesc
            // 隐藏空的地址描述
            holder.tv_address_snippets.visibility =
                if (holder.tv_address_snippets.text.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * TipAdapter is an inner class and starts with an empty mutable list.
     */
    inner class TipAdapter : SimpleAdapter<Tip>(mutableListOf(), R.layout.item_plan_search) {
        override fun bindItem(holder: SimpleAdapter.BaseViewHolder, item: Tip, position: Int) {
            holder.planAddress.text = item.name
            holder.planAddressTwo.text = "${item.district}${item.address}"
            // 隐藏空的地址描述
            holder.planAddressTwo.visibility =
                if (holder.planAddressTwo.text.isNotEmpty()) View.VISIBLE else View.GONE
        }

        fun clearTips() {
            // clearTips is called for a blank keyword and after a final failed query.
            setData(null)
        }
    }
}
