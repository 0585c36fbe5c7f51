/*
 * Shows a paged list of messages for the message type passed in the intent, with pull-to-refresh,
 * load-more and a retry button on the error view. Every fetch goes through requestPage, which asks
 * the view model for a page and sends the reply to handleResult. handleResult replaces the list
 * for page 1 or appends later pages, and sets the refresh layout and state view to match. pageNum
 * holds the last page that came back with data, so load-more asks for the page after it. Tapping a
 * row opens the main screen, an order screen or a message detail screen, chosen by the message's
 * type.
 */
package com.welraria.bjfy.customer.ui.message

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.welraria.bjfy.customer.MainActivity
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.MessageInfoBean
import com.welraria.bjfy.customer.ui.home.auto.AutoInfoActivity
import com.welraria.bjfy.customer.ui.mine.order.CustomOrderDetailActivity
import com.welraria.bjfy.customer.ui.mine.order.OrderDetailActivity
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setTextIfNotNull
import com.zd.corelibrary.ext.showToast
import com.welraria.bjfy.customer.R
import kotlinx.android.synthetic.main.activity_message_info.*
import kotlinx.android.synthetic.main.item_message_info.*

class MessageInfoActivity : BaseActivity<MessageInfoViewModel>() {

    private val intentType: String? by lazy { intent.getStringExtra("type") }
    private val intentName: String? by lazy { intent.getStringExtra("name") }

    private val adapter: InfoAdapter by lazy { InfoAdapter(arrayListOf()) }

    private val messages = arrayListOf<MessageInfoBean>()

    // Raised only when a page returns data, so after an empty or failed load-more the next pull
    // asks for the same page again.
    var pageNum = 1

    override fun getLayoutId() = R.layout.activity_message_info

    // When MainActivity is in the stack this screen just closes; otherwise finishToActivity is
    // called on MainActivity with the include-self flag. The default back handling runs after
    // either branch.
    override fun onBackPressed() {
        if (ActivityUtils.isActivityExistsInStack(MainActivity::class.java)) {
            finish()
        } else {
            ActivityUtils.finishToActivity(MainActivity::class.java, true)
        }
        super.onBackPressed()
    }

    override fun initListener() {
        // The first load of the list starts here, with page 1.
        requestPage(1)
    }

    override fun initData(savedInstanceState: Bundle?) {
        applyStatusBarPadding(findViewById(R.id.flToolbar))
        setStatusBarLightMode(true)
        val stateView = findViewById<MultiStateView>(R.id.stateView)
        // The retry button sits inside the state view's error view and reloads from page 1.
        stateView?.getView(MultiStateView.ViewState.ERROR)
            ?.findViewById<Button>(R.id.retry)?.setOnClickListener {
                requestPage(1)
            }
        setTextIfNotNull(tvTitle, intentName)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter
        adapter.setOnItemClickListener { _, data ->
            if (data != null) {
                // Rows whose isJump is anything other than "0" do nothing when tapped.
                if (data.isJump == "0") {
                    when (data.messageType) {
                        "01" -> {
                            val intent = Intent(this, MainActivity::class.java)
                            intent.putExtra("index", 1)
                            startActivity(intent)
                        }
                        "02" -> {
                            // Order type "06" goes to the custom order screen and every other type
                            // to the regular one. The code passed on is remapped: "04" becomes
                            // "01", "05" becomes "03", and "06" or any other code becomes "02".
                            val intent = if (data.orderType == "06") {
                                Intent(this, CustomOrderDetailActivity::class.java)
                            } else {
                                Intent(this, OrderDetailActivity::class.java)
                            }
                            // The detail screens expect their own order type codes
                            intent.putExtra("orderType", when (data.orderType) { "04" -> "01"; "05" -> "03"; else -> "02" })
                            intent.putExtra("orderId", data.orderId)
                            startActivity(intent)
                        }
                        else -> {
                            // Any messageType other than "01" or "02" opens the detail screen for
                            // this one message by its messageId.
                            val intent = Intent(this, AutoInfoActivity::class.java)
                            intent.putExtra("messageId", data.messageId)
                            startActivity(intent)
                        }
                    }
                }
            }
        }
        imgBack.setOnClickListener { finish() }
        refreshLayout.setOnRefreshListener {
            requestPage(1)
        }
        refreshLayout.setOnLoadMoreListener {
            // Asks for the page after the last one that returned data.
            requestPage(pageNum + 1)
        }
    }

    // Replaces the whole list, and a null reply leaves it empty. The adapter is given the same
    // messages list on every call.
    fun updateList(data: List<MessageInfoBean>?) {
        messages.clear()
        if (data != null) {
            messages.addAll(data)
        }
        adapter.setData(messages)
    }


    // Adds a later page to the end of the list; null adds nothing.
    fun appendList(data: List<MessageInfoBean>?) {
        if (data != null) {
            messages.addAll(data)
        }
        adapter.setData(messages)
    }

    fun requestPage(page: Int) {
        // A missing type extra is sent as an empty string.
        val type = intentType ?: ""
        viewModel.fetchMessages(
            type, page,
            { data -> handleResult(data, page) },
            {
                // On failure the screen switches to the error view and both the refresh and
                // load-more spinners stop as failed. pageNum is not changed.
                showToast(this, it.message.toString())
                findViewById<MultiStateView>(R.id.stateView)?.viewState = MultiStateView.ViewState.ERROR
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.apply { finishRefresh(false); finishLoadMore(false) }
            }
        )
    }


    // For example, page 3 returning 12 rows sets pageNum to 3, marks no more data because 12 < 20,
    // and appends the rows. A full 20-row page 1 replaces the list, ends the refresh and shows the
    // content view.
    private fun handleResult(data: List<MessageInfoBean>?, page: Int) {
        if (!data.isNullOrEmpty()) {
            pageNum = page
            val size = data.size
            val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            // A page smaller than the page size of 20 is the last one
            if (size < 20) {
                refreshLayout?.finishLoadMoreWithNoMoreData()
            } else {
                refreshLayout?.finishLoadMore(true)
            }
            if (page == 1) {
                updateList(data)
                refreshLayout?.finishRefresh()
                findViewById<MultiStateView>(R.id.stateView)
                    ?.viewState = MultiStateView.ViewState.CONTENT
            } else {
                appendList(data)
            }
        } else {
            // An empty or null reply shows the empty view only for page 1. For later pages the
            // list stays as it is, and load-more is closed with no more data.
            if (page == 1) {
                findViewById<MultiStateView>(R.id.stateView)?.viewState = MultiStateView.ViewState.EMPTY
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            }
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMoreWithNoMoreData()
        }
    }

    // Binds one message to each row. Rows are reused, so each bind resets the title colour and the
    // line limit instead of keeping the values left by the previous row.
    class InfoAdapter(itemDatas: List<MessageInfoBean>) :
            SimpleAdapter<MessageInfoBean>(itemDatas, R.layout.item_message_info) {
        override fun bindItem(holder: BaseViewHolder, data: MessageInfoBean, position: Int) {
            setTextIfNotNull(holder.tvItemTitle, data.messageTitle)
            // The layout's own title colour, kept on the view so a row without titleColor gets it back.
            val defaultColor = holder.tvItemTitle.getTag(R.id.tvItemTitle) as? ColorStateList
                ?: holder.tvItemTitle.textColors.also { holder.tvItemTitle.setTag(R.id.tvItemTitle, it) }
            if (!data.titleColor.isNullOrEmpty()) {
                // titleColor holds the hex digits without the leading '#'. For example, "FF3300"
                // is parsed as "#FF3300".
                holder.tvItemTitle.setTextColor(Color.parseColor("#" + data.titleColor))
            } else {
                holder.tvItemTitle.setTextColor(defaultColor)
            }
            // The content line is hidden when the message has no text.
            holder.tvItemInfo.visibility = if (!data.messageContent.isNullOrEmpty()) View.VISIBLE else View.GONE
            setTextIfNotNull(holder.tvItemInfo, data.messageContent)
            setTextIfNotNull(holder.tvTime, data.timeTag)
            // The layout's own line limit, kept on the view and restored before each bind.
            val defaultMaxLines = holder.tvItemInfo.getTag(R.id.tvItemInfo) as? Int
                ?: holder.tvItemInfo.maxLines.also { holder.tvItemInfo.setTag(R.id.tvItemInfo, it) }
            holder.tvItemInfo.maxLines = defaultMaxLines
            // Types "01" and "02" keep the layout's line limit; every other type is cut to two
            // lines.
            if (data.messageType != "02") {
                if (data.messageType != "01") {
                    holder.tvItemInfo.maxLines = 2
                }
            }
        }
    }
}
