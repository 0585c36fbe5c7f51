/*
 * Shows the user's saved route and station favourites as a list with arrival text for each item.
 * From the list the user can open a line, pin or unpin it, or remove it. The list is reloaded
 * through the view model on every onResume, on retry and after each successful menu action.
 * updateViewState then switches the MultiStateView between empty and content and passes the list
 * to the adapter. One lazily built dialog is reused for every item menu, with fresh content
 * inflated each time it opens.
 */
package com.welraria.bjfy.customer.ui.collect

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.Collect
import com.welraria.bjfy.customer.util.DialogFactory
import com.welraria.bjfy.customer.view.MultiStateView
import com.welraria.bjfy.customer.view.TransitNavigator
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setTextIfNotNull
import com.zd.corelibrary.ext.showToast
import com.welraria.bjfy.customer.R
import kotlinx.android.synthetic.main.activity_collect.*
import kotlinx.android.synthetic.main.item_collect.*

class CollectActivity : BaseActivity<CollectViewModel>() {
    // Built in initListener from the collects list held at that moment; later loads reach it only
    // through setData2.
    private var infoAdapter: InfoRVAdapter? = null
    private var collects: ArrayList<Collect>? = arrayListOf()

    // Built on first use, then shared by every menu opening and by the remove and pin callbacks
    // that dismiss it.
    private val dialog: Dialog by lazy {
        DialogFactory.instance.createDefaultDialog(this, true)
    }


    override fun getLayoutId() = R.layout.activity_collect

    override fun initData(savedInstanceState: Bundle?) {
        // 设置 toolbar 和 状态栏高度一致
        applyStatusBarPadding(flToolbar)
        // 修改状态栏为黑色字体
        setStatusBarLightMode(true)

        imgBack.setOnClickListener {
            finish()
        }

        // 重试
        stateView?.getView(MultiStateView.ViewState.ERROR)?.findViewById<Button>(R.id.retry)
            ?.setOnClickListener {
                // The error view's retry button repeats the same load that onResume runs.
                loadCollects()
            }
    }

    override fun initListener() {
        // 初始化 RecyclerView
        collectRec.layoutManager = LinearLayoutManager(this)
        infoAdapter = InfoRVAdapter(collects)
        collectRec.adapter = infoAdapter

        // Taps on rows whose invalidStatus is anything but "1" are ignored, and bindItem dims
        // those same rows to 30% opacity.
        infoAdapter?.setOnItemClickListener { _, collect ->
            collect?.also {
                // 判断数据可以正常播报时才点击
                if (it.invalidStatus == "1") {
                    TransitNavigator.openLine(
                        this,
                        it.routeNo,
                        it.direction,
                        it.getOnStationNo,
                        it.getOnStationName,
                        it.stationSort
                    )
                }
            }
        }
    }

    /**
     * 根据后台数据更新显示
     */
    private fun updateViewState() {
        // A null list fails this check because null is not equal to 0. It then takes the content
        // branch and setData2 receives null instead of the empty state being shown.
        if (collects?.size == 0) {
            stateView?.setViewState(MultiStateView.ViewState.EMPTY)
        } else {
            stateView?.setViewState(MultiStateView.ViewState.CONTENT)
            infoAdapter?.setData2(collects)
        }
    }

    /**
     * 加载收藏数据
     */
    private fun loadCollects() {
        viewModel.loadCollects({
            collects = it
            updateViewState()
        }, {
            // Error code 19 means no favourites: the list is emptied and the empty state is shown
            // instead of a toast and the error view.
            if (it.code == 19) {
                collects?.clear()
                updateViewState()
            } else {
                showToast(it.message.toString())
                showErrorState()
            }
        })
    }

    /**
     * 显示加载失败状态
     */
    fun showErrorState() {
        stateView?.setViewState(MultiStateView.ViewState.ERROR)
    }


    override fun onResume() {
        super.onResume()
        // Loading here rather than once in initData refreshes the list every time the user comes
        // back, for example from the line page opened by an item tap.
        loadCollects()
    }

    /**
     * RecyclerView 的 Adapter
     */
    private inner class InfoRVAdapter(
        itemDatas: List<Collect>?
    ) : SimpleAdapter<Collect>(itemDatas, R.layout.item_collect) {

        override fun bindItem(holder: BaseViewHolder, data: Collect, position: Int) {
            holder.tvLine.setTextIfNotNull(data.routeName)
            holder.tvStart.setTextIfNotNull(data.getOnStationName)
            holder.tvEnd.setTextIfNotNull(data.endRouteName)
            // 到站播报
            val status = data.busStatus
            val stationCount = data.intervalStation
            val enTime = data.intervalTime
            val view = holder.tvMessage
            bindArrivalText(status, stationCount, enTime, view)


            // The menu receives invalidStatus separately so it can hide the pin option for rows
            // that cannot be opened.
            holder.ivDian.setOnClickListener {
                openCollectMenu(data, data.invalidStatus)
            }
            // 透明度是否可以点击
            if (data.invalidStatus == "1") {
                holder.llCollect.alpha = 1f
            } else {
                holder.llCollect.alpha = 0.3f
            }
            if (data.isUp == "1") {
                holder.ivTop.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so rows line up the same
                // whether or not an item is pinned.
                holder.ivTop.visibility = View.INVISIBLE
            }
        }
    }


    /**
     * 点击收藏 item 的菜单
     */
    private fun openCollectMenu(collect: Collect?, invalidStatus: String?) {
        if (collect != null) {
            val view: View = layoutInflater.inflate(
                R.layout.dialog_collect,
                flToolbar,
                false
            )
            dialog.setCancelable(true)
            view.findViewById<TextView>(R.id.tvNoTop).apply {
                // For a pinned item the label keeps the text the layout gives it.
                if (collect.isUp != "1") {
                    text = "置顶"
                }
            }
            if (invalidStatus != "1") {
                view.findViewById<TextView>(R.id.tvNoTop).visibility = View.GONE
            }
            // isUp "0" sends "1" and isUp "1" sends "0"; any other value, including null, does
            // nothing on tap.
            view.findViewById<TextView>(R.id.tvNoTop).setOnClickListener {
                // 0 取消置顶，1 置顶
                if (collect.isUp == "0") {
                    setCollectTop(
                        collect.routeNo, "1", collect.direction,
                        collect.getOnStationNo, collect.getOnStationName
                    )
                } else if (collect.isUp == "1") {
                    setCollectTop(
                        collect.routeNo, "0", collect.direction,
                        collect.getOnStationNo, collect.getOnStationName
                    )
                }
            }
            view.findViewById<TextView>(R.id.tvNoCollect).setOnClickListener {
                // The order here is route, station number, station name, direction, which differs
                // from setCollectTop, where direction comes before the station fields.
                removeCollect(
                    collect.routeNo, collect.getOnStationNo,
                    collect.getOnStationName, collect.direction
                )
            }
            view.findViewById<TextView>(R.id.tvNo).setOnClickListener {
                dialog.dismiss()
            }

            // The width is the full display width in pixels, so the menu spans the screen; the
            // height wraps the inflated layout.
            val attr = ViewGroup.LayoutParams(
                window.windowManager.defaultDisplay.width,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            dialog.setContentView(view, attr)
            dialog.show()
        }
    }

    /**
     * 取消收藏该线路
     */
    private fun removeCollect(
        routeNo: String?,
        onStationNo: String?,
        onStationName: String?,
        direction: String?
    ) {
        // On success the list is reloaded and the menu closed; on failure only a toast appears and
        // the dialog stays open.
        viewModel.addStationCollect(routeNo, onStationNo, onStationName, direction,
            {
                loadCollects()
                dialog.dismiss()
            }, {
                showToast(it.message.toString())
            }
        )
    }


    /**
     * 取消或者置顶
     */
    private fun setCollectTop(
        routeNo: String?, isUp: String, direction: String?, onStationNo: String?,
        onStationName: String?
    ) {
        // isUp here is the state to set, not the current one, and is chosen by the menu's click
        // handler.
        viewModel.addRouteCollect(routeNo, isUp, direction, onStationNo, onStationName,
            {
                loadCollects()
                dialog.dismiss()
            }, {
                showToast(it.message.toString())
            }
        )

    }

    // Example: status "0" with stationCount 3 and enTime "5" gives "预计5分钟  3站". With stationCount
    // 0 it shows the arriving-soon text whatever enTime is.
    fun bindArrivalText(
        status: String?,
        stationCount: Int,
        enTime: String?,
        view: TextView
    ) {

        // The icon and colour are reset first because RecyclerView reuses rows. Otherwise a row
        // last bound with status "0" would keep the icon and dark colour when it is rebound with
        // another status.
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        view.setTextColor(Color.parseColor("#73000000"))
        //获取信息状态,0是正常显示，1是服务时间以外不显示，2是这个站是首站还没发车
        when (status) {
            "0" -> {
                view.setTextColor(Color.parseColor("#FF262626"))
                view.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.icon_home_wifi, 0, 0, 0
                )
                if (stationCount == 0) {
                    view.setTextIfNotNull("车辆即将到站")
                } else {
                    view.setTextIfNotNull("预计${enTime}分钟  ${stationCount}站")
                }
            }
            "1" -> view.setTextIfNotNull("不在运营时间")
            "2" -> view.setTextIfNotNull("等待首站发车")
            else -> view.setTextIfNotNull("暂无到站预报")
        }
    }
}
