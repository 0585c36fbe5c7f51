/*
 * Lets the user pick a nearby place on a map and hands it back to the caller as an activity
 * result. When the camera stops moving, a search runs for places within 500 m of the map centre,
 * 10 per page. The results fill a list where exactly one entry is marked selected through its
 * isIndoorMap flag. The list, the confirm button and the paging code all share poiItems and
 * pageIndex, and onPoiSearched undoes a page step whenever a request fails. Confirming or
 * double-clicking an entry returns it as JSON under "plan_address".
 */
package com.welraria.bjfy.customer.ui.plan

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.Address
import com.welraria.bjfy.customer.util.AMapHelper
import com.welraria.bjfy.customer.util.isValidLocation
import com.welraria.bjfy.customer.util.toLatLng
import com.welraria.bjfy.customer.util.toLatLonPointFromLatLng
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setDrawableTop
import com.zd.corelibrary.ext.setTextIfNotNull
import com.zd.corelibrary.ext.showToast
import com.welraria.bjfy.customer.R
import kotlinx.android.synthetic.main.activity_map_select.*
import kotlinx.android.synthetic.main.item_map_select.*
import me.jessyan.autosize.internal.CancelAdapt

class MapSelectActivity : BaseActivity<MapSelectViewModel>(), CancelAdapt, PoiSearch.OnPoiSearchListener {
    override fun getLayoutId(): Int = R.layout.activity_map_select
    private lateinit var mAMap: AMapHelper
    /**
     * Set once the first valid location fix has centred the camera, so later fixes never pull the
     * map away from where the user has panned.
     */
    private var locationFixed = false

    private val handler = Handler(Looper.getMainLooper())
    private val adapter: NearbyAdapter by lazy { NearbyAdapter() }
    /**
     * One-based page of the last POI request; it is stepped forward before a load-more request and
     * stepped back when that page fails or comes back empty.
     */
    private var pageIndex = 1
    /**
     * Posted with a delay by the camera listener; if the helper reports no camera target, no
     * search runs.
     */
    private val searchRunnable = Runnable {
        mAMap.getCameraTarget()?.let { searchNearby(it) }
    }
    /**
     * Backing list shared by the adapter, the selection handlers and the confirm button; new
     * results are added to it in page order.
     */
    private val poiItems = ArrayList<PoiItem>()

    override fun initListener() {
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            val target = mAMap.aMap.cameraPosition.target
            // Incremented before the request so the query asks for the next page, for example page
            // 2 after the first ten results.
            pageIndex++
            searchPoi(target)
        })
        tv_sure.setOnClickListener {
            // Confirms the entry flagged as selected; if nothing is flagged, the click does
            // nothing.
            val ad = poiItems.firstOrNull { it.isIndoorMap }
            if (ad != null) {
                val address = ad.title.toString()
                returnAddress(Address(ad.poiId, 9, ad.title, ad.latLonPoint.longitude.toString(),ad.latLonPoint.latitude.toString()))
            }
        }
    }

    override fun initData(bundle: Bundle?) {
        mAMap = AMapHelper(mMapView)
        applyTopMargin(imgBack, tv_sure)
        imgBack.setOnClickListener {
            finish()
        }
        iv_location.setOnClickListener { mAMap.centerOnMyLocation() }
        setupList()
        setupMap()
    }

    private fun setupList() {
        rv_map_select_info.adapter = adapter
        // A single click flags only the clicked position and re-binds the whole list so that only
        // one checkmark shows.
        adapter.setOnItemClickListener { pos, dis ->
            poiItems.forEachIndexed { index, item ->
                item.isIndoorMap = pos == index
            }
            adapter.setData2(poiItems)
        }
        adapter.setOnItemDoubleClickListener { pos, item ->
            if(item!=null) {
                returnAddress(Address(item.poiId, 9, item.title, item.latLonPoint.longitude.toString(),item.latLonPoint.latitude.toString()))
            }
        }
    }


    private fun setupMap() {
        // Debounces searches: every camera movement cancels the pending search, and finishing a
        // move schedules a new one. Pausing for 200 ms and then panning again therefore starts no
        // search.
        mAMap.aMap.addOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(p0: CameraPosition?) {
                handler.removeCallbacks(searchRunnable)
            }

            override fun onCameraChangeFinish(p0: CameraPosition?) {
                handler.postDelayed(searchRunnable, 350)
            }
        })
        mAMap.aMap.setOnMapLoadedListener {
            mAMap.enableMyLocation { loc ->
                // Center the map on the first valid location fix only
                if (!locationFixed && loc.isValidLocation()) {
                    locationFixed = true
                    // Only the first fix that passes isValidLocation moves the camera.
                    mAMap.setCameraPosition(loc.toLatLng())
                }
            }
        }
    }

    /**
     * Starts a fresh search at page 1. It hides the error view and clears both poiItems and the
     * adapter so that old results never mix with the new area.
     */
    private fun searchNearby(target: LatLng) {
        ll_error.isVisible = false
        refreshLayout.isVisible = true
        pageIndex = 1
        poiItems.clear()
        refreshLayout.setNoMoreData(false)
        adapter.clearItems()
        searchPoi(target)
    }

    fun applyTopMargin(vararg views: View) {
        BarUtils.transparentStatusBar(this)
        setStatusBarLightMode(true)
        val h = BarUtils.getStatusBarHeight()
        for (v in views) {
            val lp = v.layoutParams as? ViewGroup.MarginLayoutParams
            // Adds the status bar height to the existing top margin; 16 px plus a 24 px bar gives
            // 40 px. Views without margin params are left unchanged, and calling this twice adds
            // the height twice.
            lp?.topMargin = lp?.topMargin?.plus(h) ?: 0
            v.layoutParams = lp
        }
    }

    private fun searchPoi(target: LatLng) {
        try {
            // Empty keyword, type and city, so only the 500 m circle around the target limits the
            // results.
            val query = PoiSearch.Query("", "", "")
            query.pageSize = 10
            query.pageNum = pageIndex
            val poiSearch = PoiSearch(this, query)
            poiSearch.bound = PoiSearch.SearchBound(target.toLatLonPointFromLatLng(), 500)
            poiSearch.setOnPoiSearchListener(this)
            poiSearch.searchPOIAsyn()
        } catch (e: Exception) {
            showToast(this, "高德隐私合规校验失败")
            showError()
        }
    }

    override fun onDestroy() {
        handler.removeCallbacks(searchRunnable)
        super.onDestroy()
    }

    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
        // Only code 1000 counts as success; every other code, and a null result, goes to
        // showError.
        if (rCode == 1000) {
            if (result != null) {
                // Empty later page: the page step is undone and no more loading is allowed. For
                // example, pageIndex 3 goes back to 2.
                if (pageIndex > 1 && result.pois.isNullOrEmpty()) {
                    pageIndex--
                    refreshLayout?.finishLoadMoreWithNoMoreData()
                } else if (pageIndex == 1 && result.pois.isNullOrEmpty()) {
                    poiItems.clear()
                    pageIndex = 1
                    showError()
                    refreshLayout?.finishRefresh(0)
                } else if (pageIndex > 1 && !result.pois.isNullOrEmpty()) {
                    // Appended entries start unselected, so the entry chosen on an earlier page
                    // stays the only one selected.
                    poiItems.addAll(result.pois)
                    result.pois.forEach {
                        it.isIndoorMap = false
                    }
                    adapter.setData2(poiItems)
                    refreshLayout?.finishLoadMore(0)
                } else if (pageIndex == 1 && !result.pois.isNullOrEmpty()) {
                    // On a first page the first result is preselected, so confirming right away
                    // returns the closest match the search ranked first.
                    result.pois.forEachIndexed { index, item ->
                        item.isIndoorMap = index == 0
                    }
                    poiItems.clear()
                    poiItems.addAll(result.pois)
                    adapter.setData2(poiItems)
                    refreshLayout?.finishRefresh(0)
                }
            } else {
                showError()
            }
        } else {
            showError()
        }
    }

    private fun showError() {
        // 显示错误视图
        if (pageIndex > 1) {
            pageIndex--
            refreshLayout?.finishLoadMore(false)
        } else {
            tv_error.text = "附近没有信息"
            tv_error.setDrawableTop(R.drawable.icon_home_nodata)
            tv_retry.text = "刷新"
            ll_error.isVisible = true
            refreshLayout.isVisible = false
            refreshLayout?.setNoMoreData(false)
            tv_retry.setOnClickListener {
                val target = mAMap.aMap.cameraPosition.target
                searchNearby(target)
            }
        }
    }

    override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {
    }

    @SuppressLint("NotifyDataSetChanged")
    inner class NearbyAdapter() :
            SimpleAdapter<PoiItem>(ArrayList(), R.layout.item_map_select) {
        override fun bindItem(holder: SimpleAdapter.BaseViewHolder, data: PoiItem, position: Int) {
            // The checkmark icon follows the same isIndoorMap flag that the click handlers set.
            holder.mapSelect.setImageResource(if (data.isIndoorMap) R.drawable.icon_vote_checked else R.drawable.icon_vote_check)
            holder.mapSelectName.setTextIfNotNull(data.title)
            // Hidden when the snippet is empty, although the text is still set below.
            holder.mapSelectAddress.isGone = data.snippet.isNullOrEmpty()
            // When province and city names are equal, the city is left out so it does not appear
            // twice. Province A, city A, district B and snippet C give "ABC".
            if (data.provinceName == data.cityName) {
                holder.mapSelectAddress.text = data.provinceName + data.adName + data.snippet
            } else {
                holder.mapSelectAddress.text = data.provinceName + data.cityName + data.adName + data.snippet
            }
        }

        fun clearItems() {
            // Clears the activity's shared poiItems as well as the adapter's own data.
            poiItems.clear()
            setData2(null)
        }
    }

    private fun returnAddress(address: Address?) {
        if (address != null) {
            // Only a non-null address with a non-empty latitude and name is returned, with
            // RESULT_OK and the activity finished. Otherwise a toast is shown and the screen stays
            // open.
            if (!address.addressLatitude.isNullOrEmpty() && !address.addressLatitude.isNullOrEmpty() && !address.addressName.isNullOrEmpty()) {
                val intent = Intent()
                intent.putExtra("plan_address", GsonUtils.toJson(address))
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                showToast(this, "抱歉,无法获取位置信息")
            }
        }
    }
}
