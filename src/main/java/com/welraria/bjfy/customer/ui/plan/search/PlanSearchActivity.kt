/*
 * Lets the user pick a plan address by typed search, current location, a map screen or a saved
 * address list, and returns it to the caller as a JSON string under "plan_address" with RESULT_OK.
 * Each edit restarts a 300 ms debounce job that asks AMap input tips near the current or fallback
 * location. A reply is shown only if the field still holds the text it was asked for. A picked tip
 * is saved to history before it is returned. Results from the map and address screens are passed
 * back unchanged through onActivityResult.
 */
package com.welraria.bjfy.customer.ui.plan.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.blankj.utilcode.util.GsonUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.App
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.Address
import com.welraria.bjfy.customer.ui.address.AddressActivity
import com.welraria.bjfy.customer.ui.login.LoginActivity
import com.welraria.bjfy.customer.ui.plan.MapSelectActivity
import com.welraria.bjfy.customer.util.AMapUtil
import com.welraria.bjfy.customer.util.HistoryList
import com.welraria.bjfy.customer.util.LocationHelper
import com.welraria.bjfy.customer.util.RecyclerViewItemDecoration
import com.welraria.bjfy.customer.util.UserStateUtil
import com.welraria.bjfy.customer.util.isInvalidLocation
import com.welraria.bjfy.customer.util.isLocationSuccess
import com.welraria.bjfy.customer.util.toLatLonPoint
import com.welraria.bjfy.customer.util.isValidLocation
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.showToast
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 计划地址搜索页面
 */
class PlanSearchActivity : BaseActivity<PlanSearchViewModel>(), Inputtips.InputtipsListener {

    /**
     * Debounce handle: each text change cancels the previous job, so only the last edit within 300
     * ms sends a query. It is also cancelled in onDestroy.
     */
    private var searchJob: Job? = null
    private val historyStore by lazy { HistoryList.planSearchHistory() }
    private val historyAdapter by lazy { HistoryAdapter() }
    private val tipAdapter by lazy { TipAdapter() }
    /**
     * When false, an empty filtered tip list is handed to the adapter instead of switching the
     * results view to EMPTY.
     */
    private var emptyStateEnabled = true

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_my_location).setOnClickListener {
            locateMe()
        }
        findViewById<TextView>(R.id.tv_select_map).setOnClickListener {
            startActivityForResult(
                Intent(this, MapSelectActivity::class.java),
                MAP_SEARCH_REQUEST_CODE
            )
        }
        findViewById<TextView>(R.id.tv_select_address).setOnClickListener {
            onSelectAddressClick()
        }
        setupSearch()
        setupHistory()
    }

    private fun setupHistory() {
        // Loads the saved entries before binding, so the adapter and the visibility check below
        // both see them.
        historyStore.load()
        historyAdapter.setData(historyStore)

        historyAdapter.setOnItemClickListener { _, data ->
            returnAddress(data)
        }
        // The history section is hidden when no entries were loaded.
        findViewById<LinearLayout>(R.id.ll_history).visibility =
            if (historyStore.isNotEmpty()) View.VISIBLE else View.GONE
        findViewById<RecyclerView>(R.id.rv_history).adapter = historyAdapter
        findViewById<RecyclerView>(R.id.rv_history).addItemDecoration(
            RecyclerViewItemDecoration()
        )
        // Clearing hides the section and rebinds the adapter to the now-empty store.
        findViewById<TextView>(R.id.tv_clear_history).setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_history).visibility = View.GONE
            historyStore.clear()
            historyAdapter.setData(historyStore)
        }
    }

    private fun setupSearch() {
        findViewById<EditText>(R.id.edtSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                searchJob?.cancel()
                // Runs on the main thread, so searchTips can touch views. For example, typing "a"
                // then "b" within 300 ms cancels the first job, and only "ab" is queried.
                searchJob = MainScope().launch {
                    delay(300L)
                    searchTips()
                }
            }
        })
        findViewById<RecyclerView>(R.id.rv_search_results).adapter = tipAdapter
        findViewById<RecyclerView>(R.id.rv_search_results).addItemDecoration(
            RecyclerViewItemDecoration()
        )
        // Only tips with a point reach this adapter, because onGetInputtips filters the rest, so
        // tipToAddress can read tip.point.
        tipAdapter.setOnItemClickListener { _, data ->
            if (data != null) {
                val address = tipToAddress(data)
                historyStore.add(address)
                returnAddress(address)
            }
        }
    }

    /**
     * Empty trimmed text clears the tips and shows the shortcuts instead of querying. Otherwise
     * the query is sent, biased toward locationPoint and limited to the city when cityLimit is
     * true.
     */
    private fun searchTips(cityLimit: Boolean = true, forceInit: Boolean = false) {
        val text = findViewById<EditText>(R.id.edtSearch).text.toString().trim()
        findViewById<MultiStateView>(R.id.ms_search_results).viewState =
            MultiStateView.ViewState.CONTENT
        if (text.isEmpty()) {
            tipAdapter.clearItems()
            findViewById<LinearLayout>(R.id.ll_shortcuts).visibility = View.VISIBLE
        } else {
            // With no usable app location, one is requested first and the search runs again with
            // forceInit=true. That skips this check, so a failed fix cannot loop, and the query
            // then falls back to AMapUtil.latLonPoint.
            if (App.location.isInvalidLocation() && !forceInit) {
                LocationHelper.requestLocation { locationAddress ->
                    App.location = locationAddress
                    searchTips(cityLimit = true, forceInit = true)
                }
            } else {
                val inputtipQuery = InputtipsQuery(text, AMapUtil.phb)
                inputtipQuery.cityLimit = cityLimit
                inputtipQuery.location = locationPoint
                val inputs = Inputtips(this, inputtipQuery)
                // The listener keeps the text of this request. If the field changed while the
                // request ran, the reply is dropped, so older tips never replace newer ones.
                inputs.setInputtipsListener { tips, code ->
                    if (text == findViewById<EditText>(R.id.edtSearch).text.toString().trim()) {
                        onGetInputtips(tips, code)
                    }
                }
                inputs.requestInputtipsAsyn()
            }
        }
    }

    /**
     * Uses the cached app location when it is valid, and otherwise the fixed point from AMapUtil.
     */
    private val locationPoint: LatLonPoint
        get() {
            val loc = App.location
            return if (loc.isValidLocation()) {
                loc!!.toLatLonPoint()
            } else {
                AMapUtil.latLonPoint
            }
        }

    private fun onSelectAddressClick() {
        // The address list needs a signed-in user. Otherwise the login screen opens and this
        // screen stays open with no result.
        if (UserStateUtil.instance.needsLogin()) {
            startActivity(Intent(this, LoginActivity::class.java))
        } else {
            // Whatever address the list screen returns under "plan_address" is forwarded in
            // onActivityResult.
            startActivityForResult(
                Intent(this, AddressActivity::class.java)
                    .putExtra("action", 1), ADDRESS_REQUEST_CODE
            )
        }
    }

    /**
     * The loading indicator stays up until the location callback. A successful fix is also cached
     * in App.location, so later searches use it.
     */
    private fun locateMe() {
        showLoading()
        LocationHelper.requestLocation { location ->
            dismissLoading()
            if (location.isLocationSuccess()) {
                App.location = location
                returnAddress(locationToAddress(location!!))
            } else {
                showToast("抱歉,无法获取位置信息")
            }
        }
    }

    override fun onDestroy() {
        // Stops a pending debounced search so it does not run after the screen is gone.
        searchJob?.cancel()
        super.onDestroy()
    }

    /**
     * A null address is ignored silently. An address missing latitude, longitude or name shows a
     * toast and keeps the screen open.
     */
    private fun returnAddress(addr: Address?) {
        if (addr != null) {
            if (!addr.addressLatitude.isNullOrEmpty() && !addr.addressLongitude.isNullOrEmpty() && !addr.addressName.isNullOrEmpty()) {
                val intent = Intent()
                intent.putExtra("plan_address", GsonUtils.toJson(addr))
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                showToast("抱歉,无法获取位置信息")
            }
        }
    }

    override fun initListener() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_plan_search
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled child result leaves this screen open. Both request codes forward the child's
        // "plan_address" string as is, even when it is null.
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                ADDRESS_REQUEST_CODE -> {
                    val intent = Intent()
                    intent.putExtra("plan_address", data?.getStringExtra("plan_address"))
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
                MAP_SEARCH_REQUEST_CODE -> {
                    val intent = Intent()
                    intent.putExtra("plan_address", data?.getStringExtra("plan_address"))
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    /**
     * Every reply for the text still in the field clears the old tips and hides the shortcuts,
     * even when it carries no usable tips. Replies for older text are dropped in searchTips.
     */
    override fun onGetInputtips(tips: MutableList<Tip>?, code: Int) {
        findViewById<MultiStateView>(R.id.ms_search_results).viewState =
            MultiStateView.ViewState.CONTENT
        tipAdapter.clearItems()
        findViewById<LinearLayout>(R.id.ll_shortcuts).visibility = View.GONE
        // Any code other than 1000 shows EMPTY, whatever emptyStateEnabled holds.
        if (code == 1000) {
            val data =
                tips?.filter { it.point != null && !it.poiID.isNullOrEmpty() }
            if (data.isNullOrEmpty() && emptyStateEnabled) {
                findViewById<MultiStateView>(R.id.ms_search_results).viewState =
                    MultiStateView.ViewState.EMPTY
            } else {
                tipAdapter.setData(data)
            }
        } else {
            findViewById<MultiStateView>(R.id.ms_search_results).viewState =
                MultiStateView.ViewState.EMPTY
        }
    }

    /**
     * The name is a fixed label, so returnAddress's name check always passes for a located
     * position.
     */
    private fun locationToAddress(loc: AMapLocation): Address {
        return Address(
            addressName = "我的位置",
            addressLongitude = loc.longitude.toString(),
            addressLatitude = loc.latitude.toString()
        )
    }

    private companion object {
        const val ADDRESS_REQUEST_CODE = 97
        const val MAP_SEARCH_REQUEST_CODE = 98
    }

    class HistoryAdapter :
        SimpleAdapter<Address>(ArrayList(), R.layout.item_plan_search_history) {

        override fun bindItem(holder: BaseViewHolder, data: Address, position: Int) {
            // Assumes the holder has a container view; the !! throws otherwise.
            holder.containerView!!.findViewById<TextView>(R.id.planAddressHis).text = data.addressName
            holder.containerView!!.findViewById<TextView>(R.id.tv_address_snippets).let {
                it.text = data.addressDesc
                // The description row is hidden when the address has no description.
                it.visibility = if (it.text.isEmpty()) View.GONE else View.VISIBLE
            }
        }
    }

    inner class TipAdapter : SimpleAdapter<Tip>(ArrayList(), R.layout.item_plan_search) {
        override fun bindItem(holder: BaseViewHolder, data: Tip, position: Int) {
            holder.containerView!!.findViewById<TextView>(R.id.planAddress).text = data.name
            holder.containerView!!.findViewById<TextView>(R.id.planAddressTwo)
                .let {
                    // District and address are joined with no separator, for example "A区" and
                    // "B路1号" give "A区B路1号".
                    it.text = String.format("%s%s", data.district, data.address)
                    it.visibility = if (it.text.isNotEmpty()) View.VISIBLE else View.GONE
                }
        }

        /**
         * Used both when the search text is empty and before each reply is rebound.
         */
        fun clearItems() {
            setData(null)
        }
    }

    /**
     * Reads tip.point without a null check. That relies on the point filter in onGetInputtips.
     */
    private fun tipToAddress(tip: Tip): Address {
        return Address(
            addressName = tip.name,
            addressLongitude = tip.point.longitude.toString(),
            addressLatitude = tip.point.latitude.toString(),
            addressDesc = String.format("%s%s", tip.district, tip.address)
        )
    }
}
