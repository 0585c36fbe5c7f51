/*
 * Shows one news category as a paged list with pull-to-refresh and load-more. The category comes
 * from the fragment arguments. loadData and loadMore both call viewModel.fetchNewsList and then
 * update the refresh layout and the multi-state view. They share newsList and page: loadData
 * resets to page 1 and replaces the list, while loadMore moves to the next page and appends. Each
 * row gets its thumbnail from Glide through ThumbnailTarget, and tapping a row opens
 * InformationInfoActivity with that item's newsId.
 */
package com.welraria.bjfy.customer.ui.information

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.welraria.bjfy.customer.base.BaseFragment
import com.welraria.bjfy.customer.net.bean.News
import com.welraria.bjfy.customer.view.CornerImageView
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setTextIfNotNull
import com.welraria.bjfy.customer.R
import kotlinx.android.synthetic.main.fragment_information.*
import kotlinx.android.synthetic.main.item_category_news.*

class InformationFragment() : BaseFragment<InformationViewModel>() {
    // The type is kept in the arguments rather than a field because the framework restores
    // arguments and rebuilds the fragment through the empty primary constructor.
    constructor(newsType: String) : this() { arguments = bundleOf("newsType" to newsType) }

    // requireArguments and the !! both throw if the fragment was built without the secondary
    // constructor.
    val newsType: String get() = requireArguments().getString("newsType")!!

    override fun getLayoutId(): Int {
        return R.layout.fragment_information
    }

    var newsList = ArrayList<News>()

    // The adapter starts on the initial empty list; every later load hands it the current list
    // through setData2.
    val adapter: NewAdapter = NewAdapter(newsList)

    // This is the 1-based page of the last successful request; loadData resets it, and loadMore
    // moves it forward and rolls it back when a load fails or returns nothing.
    var page = 1

    override fun lazyLoad() {
        loadData()
    }

    override fun initData(savedInstanceState: Bundle?) {
        rv_news_list.layoutManager = LinearLayoutManager(context)
        rv_news_list.adapter = adapter

        // Only the retry button passes isRetry as true to fetchNewsList; refresh and lazyLoad use
        // the default false.
        stateView?.getView(MultiStateView.ViewState.ERROR)?.findViewById<Button>(R.id.retry)?.setOnClickListener {
            loadData(true)
        }
        refreshLayout.setOnRefreshListener(OnRefreshListener {
            loadData()
        })
        refreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            loadMore()
        })
        // Rows with null data are ignored.
        adapter.setOnItemClickListener { index, data ->
            data?.let {
                val intent = Intent(context, InformationInfoActivity::class.java)
                intent.putExtra("newsId", it.newsId)
                startActivity(intent)
            }
        }
    }

    // For example, after the first load page is 1, so this requests page 2; an empty reply sets
    // page back to 1 and shows the no-more-data footer, so the next attempt asks for page 2 again.
    fun loadMore() {
        page += 1
        viewModel.fetchNewsList(newsType, page,
            onSuccess = {
                if (!it.isNullOrEmpty()) {
                    refreshLayout?.finishLoadMore(0)
                    newsList.addAll(it)
                    adapter.setData2(newsList)
                } else {
                    refreshLayout?.finishLoadMoreWithNoMoreData()
                    // Nothing new was loaded, so stay on the previous page
                    page -= 1
                }
            }, onFailed = {
                // Roll back so the same page is requested again next time
                page -= 1
                refreshLayout?.finishLoadMore(false)
            })
    }


    // An empty result shows the EMPTY state but leaves newsList and the adapter as they were; the
    // refresh is finished in both success branches.
    fun loadData(isRetry: Boolean = false) {
        page = 1
        viewModel.fetchNewsList(newsType, page, onSuccess = {
            if (!it.isNullOrEmpty()) {
                stateView.setViewState(MultiStateView.ViewState.CONTENT)
                // This replaces the list instead of adding to it, so items appended by loadMore
                // are dropped, and later loadMore calls add to this returned list.
                newsList = it
                adapter.setData2(newsList)
            } else {
                stateView.setViewState(MultiStateView.ViewState.EMPTY)
            }
            refreshLayout?.finishRefresh(0)
        }, onFailed = {
            refreshLayout?.finishRefresh(false)
            stateView.setViewState(MultiStateView.ViewState.ERROR)
        }, isRetry)
    }

    // It is an inner class so bindItem can reach the fragment's resources.
    inner class NewAdapter(itemDatas: List<News>) :
        SimpleAdapter<News>(itemDatas, R.layout.item_category_news) {

        override fun bindItem(holder: BaseViewHolder, data: News, position: Int) {
            // The cast requires iv_thumbnail in item_category_news to be a CornerImageView.
            val imageView = holder.iv_thumbnail as CornerImageView
            imageView.setRoundCorner(15)
            // The placeholder is set at once so a recycled row doesn't show the previous row's
            // image while the new one loads.
            imageView.setImageDrawable(
                resources.getDrawable(
                    R.drawable.icon_placeholder
                )
            )
            // With memory and disk caching off, every bind downloads the thumbnail again.
            val request = com.bumptech.glide.Glide.with(imageView)
                .asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
            request.load(data.iconUrl)
            request.placeholder(R.drawable.icon_placeholder)
                .error(R.drawable.icon_placeholder)
                .into(ThumbnailTarget(imageView))
            val newsTitle = holder.tv_news_title
            newsTitle.setTextIfNotNull(data.newsTitle)
            val source = holder.tv_source
            source.setTextIfNotNull(data.contentSource)
            val time = holder.tv_time
            // Only the date part of the publish time is shown
            time.setTextIfNotNull(data.publishTime?.substring(0, 11))
        }
    }

    override fun onResume() {
        super.onResume()
        // The light status bar is set again on every resume, so it still applies after another
        // screen changes it.
        setStatusBarLight(true)
    }
}
