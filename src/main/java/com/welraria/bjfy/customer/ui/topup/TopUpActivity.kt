/*
 * Shows the amount passed in the launching intent and a paged list of journeys fetched through
 * TopUpViewModel. Each resume, pull-to-refresh and error retry reloads page 1 and replaces the
 * list, while load-more appends the next page. pageNum is the counter shared by both paths, and
 * load-more rolls it back when a page comes back empty or fails. The state view switches between
 * content, empty and error depending on the outcome of the first-page load.
 */
package com.welraria.bjfy.customer.ui.topup

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.NumberUtils
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.Journey
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setTextIfNotNull
import com.zd.corelibrary.ext.showToast
import com.welraria.bjfy.customer.R
import kotlinx.android.synthetic.main.activity_top_up.*
import kotlinx.android.synthetic.main.item_top_up.*

class TopUpActivity : BaseActivity<TopUpViewModel>() {

    // Read once on first access and 0.0 when the extra is absent; for example, 1234.0 appears in
    // the header as "¥ 12.34".
    val money by lazy { intent.getDoubleExtra("money", 0.00) }


    var adapter: InfoRVAdapter? = null
    // A first-page load replaces this list outright and load-more appends to it; after each change
    // the adapter is given it again through setData2.
    var journeys: ArrayList<Journey>? = arrayListOf()

    // Holds the page most recently requested and is reset to 1 by every full reload.
    var pageNum = 1

    override fun onResume() {
        super.onResume()
        refreshJourneys()
    }


    private fun refreshViewState() {
        // An empty result shows the empty view and leaves the adapter's items untouched.
        if (journeys?.size != 0) {
            stateView?.viewState = MultiStateView.ViewState.CONTENT
            adapter?.setData2(journeys)
        } else {
            stateView?.viewState = MultiStateView.ViewState.EMPTY
        }
    }

    private fun showErrorState() {
        stateView?.viewState = MultiStateView.ViewState.ERROR
    }


    private fun loadNextPage() {
        // The counter is incremented before the request, so page 1 becomes 2; the failure branch
        // below also undoes it, so the next load-more asks for page 2 again.
        pageNum++
        viewModel.requestJourneys(pageNum, "01", {
            if (!it.isNullOrEmpty()) {
                // The 0 passes no delay to end the load-more footer.
                refreshLayout?.finishLoadMore(0)
                journeys?.addAll(it)
                adapter?.setData2(journeys)
            } else {
                refreshLayout?.finishLoadMoreWithNoMoreData()
                // Nothing was loaded, so the page counter goes back
                pageNum = pageNum.minus(1)
            }
        }, {
            pageNum = pageNum.minus(1)
            refreshLayout?.finishLoadMore(false)
        }, false)
    }


    override fun initListener() {
        top_up_rcl.layoutManager = LinearLayoutManager(this)
        adapter = InfoRVAdapter(journeys)
        top_up_rcl.adapter = adapter
    }

    override fun initData(savedInstanceState: Bundle?) {
        applyStatusBarPadding(flToolbar)
        setStatusBarLightMode(true)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }

        // Amounts are divided by 100 before display
        setTextIfNotNull(top_up_money, "¥ " + NumberUtils.format(money / 100, 2))

        // Retry runs the same first-page reload as onResume, with the loading flag on.
        stateView?.getView(MultiStateView.ViewState.ERROR)
            ?.findViewById<Button>(R.id.retry)?.setOnClickListener {
                refreshJourneys()
            }

        refreshLayout.setOnRefreshListener {
            // Passes withLoading false, unlike onResume and retry.
            refreshJourneys(withLoading = false)
        }
        refreshLayout.setOnLoadMoreListener {
            loadNextPage()
        }

    }

    private fun refreshJourneys(withLoading: Boolean = true) {
        pageNum = 1
        viewModel.requestJourneys(pageNum, "01", {
            // Assigning the whole result drops every page that earlier load-more calls appended.
            journeys = it
            refreshViewState()
            refreshLayout?.finishRefresh(0)
        }, {
            // A null message turns into the text "null" through toString.
            showToast(this, it.message.toString())
            refreshLayout?.finishRefresh(false)
            showErrorState()
        }, withLoading)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_top_up
    }

    // Each row gets the journey's order time, its amount divided by 100 with two decimals and a
    // "+" sign, and the same fixed status label.
    class InfoRVAdapter(itemDatas: List<Journey>?) :
        SimpleAdapter<Journey>(itemDatas, R.layout.item_top_up) {
        @SuppressLint("SetTextI18n")
        override fun bindItem(holder: SimpleAdapter.BaseViewHolder, data: Journey, i: Int) {
            setTextIfNotNull(holder.item_top_time, data.orderTime)
            setTextIfNotNull(
                holder.item_top_money,
                "+" + NumberUtils.format(data.amount / 100, 2)
            )
            setTextIfNotNull(holder.item_top_status, "钱包充值")
        }
    }
}
