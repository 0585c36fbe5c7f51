/*
 * Lists lost-and-found entries with pull-to-refresh and load-more paging, and opens the detail
 * screen for a tapped entry. loadData fetches page 1 and replaces the list; loadMore advances
 * pageIndex and appends, rolling the index back when a page comes back empty or fails. items is
 * the list both paths share with the adapter.
 */
package com.welraria.bjfy.customer.ui.lostandfound

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.LostAndFoundListBean
import com.welraria.bjfy.customer.view.CornerImageView
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setTextIfNotNull
import com.welraria.bjfy.customer.R
import kotlinx.android.synthetic.main.activity_lost_and_found_list.*
import kotlinx.android.synthetic.main.item_category_news.*

/**
 * 失物招领列表
 */
class LostAndFoundListActivity : BaseActivity<LostAndFoundViewModel>() {

  override fun getLayoutId(): Int = R.layout.activity_lost_and_found_list
  // After a refresh this points at the returned first-page list, so later pages are appended to
  // that list.
  private var items = ArrayList<LostAndFoundListBean>()
  val adapter = LostAndFoundAdapter(items)
  private var pageIndex = 1
  override fun initData(savedInstanceState: Bundle?) {

    rv_news_list.layoutManager = LinearLayoutManager(this)
    rv_news_list.adapter = adapter
    stateView
        ?.getView(MultiStateView.ViewState.ERROR)
        ?.findViewById<Button>(R.id.retry)
        ?.setOnClickListener {
          // The retry button reloads from page 1, passing the retry flag on to the view model.
          loadData(isErrorRetry = true)
        }
    refreshLayout.setOnRefreshListener { loadData(false) }
    refreshLayout.setOnLoadMoreListener { loadMore() }
    adapter.setOnItemClickListener { _, item ->
      item?.let {
        val intent = Intent(this, LostAndFoundDetailActivity::class.java)
        // Key must match what LostAndFoundDetailActivity reads as messageId.
        intent.putExtra("messageId", it.id)
        startActivity(intent)
      }
    }

  }

  override fun initListener() {
    loadData(false)

  }

  private fun loadMore() {
    // Incremented before the request: with pageIndex 1, this asks for page 2, and an empty or
    // failed reply returns it to 1.
    pageIndex++
    viewModel.loadList(
        pageIndex, {
      if (!it.isNullOrEmpty()) {
        refreshLayout?.finishLoadMore(0)
        items.addAll(it)
        adapter.setData(items)
      } else {
        refreshLayout?.finishLoadMoreWithNoMoreData()
        pageIndex --
      }
    }, {
      pageIndex--
      refreshLayout?.finishLoadMore(false)
    })
  }

  private fun loadData(isErrorRetry: Boolean = false) {
    pageIndex = 1
    viewModel.loadList(
        pageIndex, {
      // An empty first page shows the empty state and leaves the previous items in place.
      if (it.isNullOrEmpty()) {
        stateView.setViewState(MultiStateView.ViewState.EMPTY)
      } else {
        stateView.setViewState(MultiStateView.ViewState.CONTENT)
        items = it
        adapter.setData(items)
      }
      refreshLayout?.finishRefresh(0)
    }, {
      refreshLayout?.finishRefresh(false)
      stateView.setViewState(MultiStateView.ViewState.ERROR)
    }, isErrorRetry)
  }

  /**
   * @describe adapter
   **/
  inner class LostAndFoundAdapter(data: List<LostAndFoundListBean>) :
      SimpleAdapter<LostAndFoundListBean>(data, R.layout.item_category_news) {

    /**
     * Each bind first resets the placeholder so a recycled row does not keep its old bitmap while
     * the new one loads; the image skips both memory and disk caches.
     */
    override fun bindItem(holder: SimpleAdapter.BaseViewHolder, data: LostAndFoundListBean, position: Int) {
      // 加载图片
      val imageView = holder.iv_thumbnail as CornerImageView
      imageView.setRoundCorner(15)
      imageView.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.icon_placeholder))
      Glide.with(imageView)
          .asBitmap()
          .skipMemoryCache(true)
          .diskCacheStrategy(DiskCacheStrategy.NONE)
          .load(data.iconUrl)
          .placeholder(R.drawable.icon_placeholder)
          .error(R.drawable.icon_placeholder)
          .into(CornerImageBitmapTarget(imageView))
      holder.tv_news_title.setTextIfNotNull(data.messageTitle)
      holder.tv_source.setTextIfNotNull(data.contentSource)
      // First 11 characters of the release time, matching the detail screen.
      holder.tv_time.setTextIfNotNull(data.releaseTime?.substring(0, 11))
    }
  }
}
