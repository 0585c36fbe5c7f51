/*
 * Shows a paged, pull-to-refresh list of branches fetched with the device's location. Every load
 * asks LocationHelper for a fix, converts it from GCJ-02 to WGS-84 (or sends empty coordinates
 * when there is none), then goes to fetchFirstPage or fetchNextPage. Those call the view model and
 * update the shared branches list, the page counter, the refresh layout and the MultiStateView.
 * Rows in the inner adapter show hours, phone, address, an optional introduction, service tags and
 * distance. Tapping a row opens BranchMapActivity, and tapping the phone icon dials the branch.
 */
package com.welraria.bjfy.customer.ui.branch

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.NumberUtils
import com.blankj.utilcode.util.PhoneUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.Branch
import com.welraria.bjfy.customer.util.CoordinateTransform
import com.welraria.bjfy.customer.util.LocationHelper
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setTextIfNotNull
import com.zd.corelibrary.ext.showToast
import kotlinx.android.synthetic.main.activty_branch.*

class BranchActivity : BaseActivity<BranchViewModel>() {
    // Built in initListener around the current branches list; later updates reach it through
    // setData2.
    private var infoAdapter: InfoRVAdapter? = null
    // Rows currently shown. A first-page result replaces this reference, and later pages are
    // appended to it.
    private var branches: ArrayList<Branch> = ArrayList()
    // Page last requested, starting at 1. After an empty or failed load-more it steps back, so the
    // next attempt asks for the same page again.
    private var page: Int = 1
    override fun initListener() {
        branchRec.layoutManager = LinearLayoutManager(this)
        infoAdapter = InfoRVAdapter(branches)
        branchRec.adapter = infoAdapter
        // A null branch is ignored.
        infoAdapter?.setOnItemClickListener { _: Int, branch: Branch? ->
            if (branch != null) {
                // The map screen needs all three values. If any is null or empty, a toast is shown
                // instead. Coordinates are forwarded as the strings the branch holds.
                if (!branch.networkAddress.isNullOrEmpty() && !branch.longitude.isNullOrEmpty() && !branch.latitude.isNullOrEmpty()) {
                    val intent = Intent(this, BranchMapActivity::class.java)
                    intent.putExtra("branch_name", branch.networkName)
                    intent.putExtra("branch_address", branch.networkAddress)
                    intent.putExtra("branch_longitude", branch.longitude)
                    intent.putExtra("branch_latitude", branch.latitude)
                    startActivity(intent)
                } else {
                    showToast("抱歉,暂无地址信息")
                }
            }
        }
    }

    // An empty list switches the state view to EMPTY and leaves the adapter untouched.
    private fun showListOrEmpty() {
        if (branches.isNotEmpty()) {
            stateView?.viewState = MultiStateView.ViewState.CONTENT
            infoAdapter?.setData2(branches)
        } else {
            stateView?.viewState = MultiStateView.ViewState.EMPTY
        }
    }

    // The ERROR view holds the retry button wired in initData.
    private fun showError() {
        stateView?.viewState = MultiStateView.ViewState.ERROR
    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun onRetryClick(v: View) {
        // Retry reloads page 1 and shows the loading dialog.
        loadBranches()
    }

    // Pull gestures pass showDialog false, so only the initial load and retry show the loading
    // dialog.
    private fun onRefresh(it: RefreshLayout) {
        loadBranches(false, isRefresh = true)
    }

    private fun onLoadMore(it: RefreshLayout) {
        loadBranches(false, isRefresh = false)
    }

    override fun initData(bundle: Bundle?) {
        applyStatusBarPadding(flToolbar)
        setStatusBarLightMode(true)
        imgBack.setOnClickListener { v: View -> onBackClick(v) }
        // Looks up the retry button inside the ERROR state view. The safe calls skip wiring if
        // that view or button is missing.
        stateView?.getView(MultiStateView.ViewState.ERROR)
            ?.findViewById<Button>(com.welraria.bjfy.customer.R.id.retry)
            ?.setOnClickListener { v: View -> onRetryClick(v) }
        refreshLayout.setOnRefreshListener { it: RefreshLayout -> onRefresh(it) }
        refreshLayout.setOnLoadMoreListener { onLoadMore(it) }
        loadBranches()
    }

    // Every load, including load-more, requests the location first, so each page is fetched with
    // the fix obtained for that request.
    fun loadBranches(showDialog: Boolean = true, isRefresh: Boolean = true) {
        if (showDialog) showLoading()

        LocationHelper.requestLocation(
            this,
            scopeProvider = scopeProvider
        ) { location ->
            if (location == null || location.latitude == 0.0 || location.longitude == 0.0) {
                fetchBranches(showDialog, isRefresh, "", "")
            } else {
                // Index 0 of the result is passed as latitude and index 1 as longitude, matching
                // the parameter order of fetchBranches.
                val toWgs84Gps = CoordinateTransform.gcj02ToWgs84(
                    location.latitude, location.longitude
                )
                fetchBranches(
                    showDialog,
                    isRefresh,
                    toWgs84Gps?.get(0).toString(),
                    toWgs84Gps?.get(1).toString()
                )
            }
        }

    }

    fun fetchBranches(
        showDialog: Boolean, isRefresh: Boolean, latitude: String, longitude: String
    ) {
        // isRefresh chooses between reloading page 1 and appending the next page. showDialog is
        // only passed on for the first page.
        if (isRefresh) {
            fetchFirstPage(showDialog, latitude, longitude)
        } else {
            fetchNextPage(latitude, longitude)
        }
    }

    // Success replaces the list and ends the refresh. Failure shows the error message, marks the
    // refresh failed and switches to the error state. The dialog is dismissed on either outcome
    // only if it was shown.
    fun fetchFirstPage(showDialog: Boolean, latitude: String, longitude: String) {
        page = 1
        // longitude is passed ahead of latitude here and in fetchNextPage; keep both calls in the
        // same order.
        viewModel.requestBranches(
            page, longitude, latitude, onSuccess = { list ->
                branches = list
                showListOrEmpty()
                refreshLayout?.finishRefresh(0)
                if (showDialog) dismissLoading()
            }, onFailed = {
                showToast(it.message.toString())
                refreshLayout?.finishRefresh(false)
                showError()
                if (showDialog) dismissLoading()
            })
    }

    fun fetchNextPage(latitude: String, longitude: String) {
        // Incremented before the request. Example: with page 2 loaded this asks for 3, and if 3
        // comes back empty or fails, page returns to 2.
        page++
        viewModel.requestBranches(page, longitude, latitude, onSuccess = { list ->
            if (!list.isNullOrEmpty()) {
                // A non-empty result is appended, and the whole list is handed back to the
                // adapter.
                refreshLayout?.finishLoadMore(0)
                branches.addAll(list)
                infoAdapter?.setData2(branches)
            } else {
                // An empty page ends the load-more without adding rows.
                refreshLayout?.finishLoadMore()
                page--
            }
        }, onFailed = {
            page--
            refreshLayout?.finishLoadMore(false)
        })
    }

    inner class InfoRVAdapter(itemDatas: MutableList<Branch>) :
        SimpleAdapter<Branch>(itemDatas, com.welraria.bjfy.customer.R.layout.item_branch) {
        @SuppressLint("SetTextI18n")
        override fun bindItem(holder: BaseViewHolder, data: Branch, position: Int) {
            // The activity's inflater builds one tag view for each service code below.
            val inflater = layoutInflater
            // Rows are recycled, so the distance label is hidden and old tags are removed first.
            // Without this, a reused row would keep the previous branch's distance or pile up
            // tags.
            holder.itemView.findViewById<TextView>(R.id.item_branch_km).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.layout).removeAllViews()
            setTextIfNotNull(
                holder.itemView.findViewById(R.id.item_branch), data.networkName
            )
            setTextIfNotNull(
                holder.itemView.findViewById(R.id.item_branch_time),
                "营业时间：" + data.businessHours
            )
            setTextIfNotNull(
                holder.itemView.findViewById(R.id.item_branch_phone),
                "服务热线：" + data.networkPhone
            )
            setTextIfNotNull(
                holder.itemView.findViewById(R.id.item_branch_address),
                "地址：" + data.networkAddress
            )
            // The introduction line is shown only when there is text. It is hidden otherwise so
            // that a recycled row does not keep it.
            if (!data.networkIntrduce.isNullOrEmpty()) {
                holder.itemView.findViewById<TextView>(R.id.item_branch_introduce).visibility =
                    View.VISIBLE
                setTextIfNotNull(
                    holder.itemView.findViewById(R.id.item_branch_introduce),
                    "介绍：" + data.networkIntrduce
                )
            } else {
                holder.itemView.findViewById<TextView>(R.id.item_branch_introduce).visibility =
                    View.GONE
            }
            // businessRange is a list of codes separated by "|", so "2|4" gives two tags. A code
            // other than 1 to 4 still adds a tag with the layout's own text, and a null range adds
            // none.
            data.businessRange?.split("|")?.forEach {
                val view = inflater.inflate(
                    com.welraria.bjfy.customer.R.layout.layout_text,
                    holder.itemView.findViewById(R.id.flToolbar),
                    false
                )
                val item_branch_type =
                    view.findViewById<TextView>(com.welraria.bjfy.customer.R.id.item_branch_type)
                when (it) {
                    "1" -> setTextIfNotNull(item_branch_type, "购卡")
                    "2" -> setTextIfNotNull(item_branch_type, "充值")
                    "3" -> setTextIfNotNull(item_branch_type, "审卡")
                    "4" -> setTextIfNotNull(item_branch_type, "挂失")
                }
                holder.itemView.findViewById<LinearLayout>(R.id.layout).addView(view)
            }
            // A distance of exactly 0.0 leaves the label hidden. Above 1000 it is shown in
            // kilometres to two decimals, so 2345.0 becomes 2.345 formatted to two places.
            // Otherwise it is shown in whole metres, e.g. 850.
            if (data.distance != 0.0) {
                holder.itemView.findViewById<TextView>(R.id.item_branch_km).visibility = View.VISIBLE
                if (data.distance > 1000) {
                    val kmDis: String =
                        NumberUtils.format(data.distance / 1000, 2) // 千米
                    holder.itemView.findViewById<TextView>(R.id.item_branch_km).text =
                        "距您" + kmDis + "千米"
                } else {
                    val mDis: String =
                        NumberUtils.format(data.distance, 0) // 米
                    holder.itemView.findViewById<TextView>(R.id.item_branch_km).text =
                        "距您" + mDis + "米"
                }
            }
            // The listener is set again on each bind, so it always dials the branch now bound to
            // this row.
            holder.itemView.findViewById<ImageView>(R.id.item_branch_phone_iv)
                .setOnClickListener { v: View ->
                    onPhoneClick(
                        data, v
                    )
                }
        }

        private fun onPhoneClick(info: Branch, v: View) {
            // Dials only when a number is present. Otherwise a toast is shown through the
            // adapter's context, if there is one.
            if (!info.networkPhone.isNullOrEmpty()) {
                PhoneUtils.dial(info.networkPhone)
            } else {
                getContext2()?.let { it.showToast("抱歉,暂无电话信息") }
            }
        }
    }

    // Layout resource for this screen.
    override fun getLayoutId(): Int {
        return com.welraria.bjfy.customer.R.layout.activty_branch
    }
}
