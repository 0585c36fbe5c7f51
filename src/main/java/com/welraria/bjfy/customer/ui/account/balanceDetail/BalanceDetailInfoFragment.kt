/*
 * Shows one paged, pull-to-refresh list of balance records filtered by a type string. loadPage
 * asks BalanceDetailInfoViewModel for a page of 20 rows and hands the result to showResult.
 * showResult replaces the list on page 1, appends on later pages, and sets the MultiStateView and
 * SmartRefreshLayout states. Refresh, retry and lazyLoad restart at page 1, while load-more asks
 * for the page after the last one that returned rows. items is the one backing list passed to
 * InfoAdapter after every change.
 */
package com.welraria.bjfy.customer.ui.account.balanceDetail

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.NumberUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseFragment
import com.welraria.bjfy.customer.net.bean.SimpleOrderInfoBean
import com.welraria.bjfy.customer.util.DecimalMath
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setTextIfNotNull
import com.zd.corelibrary.ext.showToast

class BalanceDetailInfoFragment() : BaseFragment<BalanceDetailInfoViewModel>() {
    /**
     * Stores the type in arguments rather than in a field, so it is restored when the system
     * recreates the fragment through the no-arg constructor.
     */
    constructor(type: String) : this() { arguments = bundleOf("type" to type) }

    /**
     * Throws if the fragment was built without the type argument.
     */
    val type: String get() = requireArguments().getString("type")!!

    private val adapter = InfoAdapter(ArrayList())
    private val items = ArrayList<SimpleOrderInfoBean>()

    /**
     * Last page that returned rows; it is set only in showResult, so a failed load-more is retried
     * with the same page number.
     */
    private var page = 1

    override fun getLayoutId() =
        com.welraria.bjfy.customer.R.layout.activity_balance_detail_info

    override fun lazyLoad() {
        loadPage(1)
    }

    override fun initData(savedInstanceState: Bundle?) {

        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter

        requireView().findViewById<MultiStateView>(R.id.stateView)
            ?.getView(MultiStateView.ViewState.ERROR)?.findViewById<Button>(com.welraria.bjfy.customer.R.id.retry)
            ?.setOnClickListener(this::onRetryClick)

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener { refreshLayout: RefreshLayout ->
                onRefresh(refreshLayout)
            }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener { refreshLayout: RefreshLayout ->
            onLoadMore(refreshLayout)
        }
    }

    private fun onLoadMore(refreshLayout: RefreshLayout) {
        loadPage(page + 1)
    }

    private fun onRetryClick(view: View) {
        loadPage(1)
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        loadPage(1)
    }

    /**
     * Used for page 1: drops all old rows before adding, so a refresh never shows stale entries.
     */
    private fun updateList(list: List<SimpleOrderInfoBean>?) {
        items.clear()
        if (list != null) {
            items.addAll(list)
        }
        adapter.setData2(items)
    }

    /**
     * Used for later pages: keeps the earlier rows and adds the new ones after them.
     */
    private fun appendList(list: List<SimpleOrderInfoBean>?) {
        if (list != null) {
            items.addAll(list)
        }
        adapter.setData2(items)
    }

    /**
     * The parameter shadows the page field, and the field is updated only once the response has
     * rows. Example: with page = 3, load-more requests 4, and page becomes 4 only after showResult
     * receives data.
     */
    private fun loadPage(page: Int) {
        viewModel.fetchOrders(type,page, { data ->
            showResult(data,page)
        }, { throwable ->
            activity?.let { showToast(it,throwable.message.toString()) }
            // On failure, both refresh and load-more are closed as unsuccessful so their spinners
            // stop. The whole view switches to the error state, whose retry button reloads page 1.
            view?.findViewById<MultiStateView>(R.id.stateView)
                ?.setViewState(MultiStateView.ViewState.ERROR)
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.apply { finishRefresh(false); finishLoadMore(false) }
        })
    }

    private fun showResult(data: List<SimpleOrderInfoBean>?, page: Int) {
        // A null or empty page ends paging; on page 1 it also means there are no records, so the
        // empty state is shown.
        if (null == data || data.isEmpty()) {
            if (page == 1) {
                view?.findViewById<MultiStateView>(R.id.stateView)
                    ?.setViewState(MultiStateView.ViewState.EMPTY)
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            }
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMoreWithNoMoreData()
        } else {

            this.page = page
            // A page shorter than the requested page size is the last one
            if (data.size < 20) {
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMoreWithNoMoreData()
            } else {
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(true)
            }
            // Page 1 replaces the list and switches to content, which also clears an earlier empty
            // or error state; later pages only append.
            if (page == 1) {
                updateList(data)
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                view?.findViewById<MultiStateView>(R.id.stateView)
                    ?.setViewState(MultiStateView.ViewState.CONTENT)
            } else {
                appendList(data)
            }
        }
    }

    class InfoAdapter(itemDatas: ArrayList<SimpleOrderInfoBean>) :
        SimpleAdapter<SimpleOrderInfoBean>(itemDatas, com.welraria.bjfy.customer.R.layout.item_balance_detail) {

        override fun bindItem(
            holder: BaseViewHolder,
            data: SimpleOrderInfoBean,
            position: Int
        ) {
            holder.itemView.findViewById<TextView>(R.id.item_top_time).setTextIfNotNull(data.orderTime)
            var moneyView = holder.itemView.findViewById<TextView>(R.id.item_top_money)
            // The amount goes through DecimalMath.divide2 with "100", is formatted to two decimals
            // by NumberUtils.format, and is prefixed by the record's symbol.
            moneyView.setTextIfNotNull(data.symbol+ NumberUtils.format(DecimalMath.divide2(data.amount,"100"),2))
            // A "+" symbol gets one color; any other symbol, including null, gets the other.
            if (data.symbol=="+"){
                moneyView.setTextColor(Color.parseColor("#00A862"))
            }else{
                moneyView.setTextColor(Color.parseColor("#ED4954"))
            }

            holder.itemView.findViewById<TextView>(R.id.item_top_status).setTextIfNotNull(data.orderName)
        }
    }
}
