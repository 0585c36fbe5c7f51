/*
 * Shows the user's saved custom-bus trips as a list, lets them open a running trip's details, and
 * lets them remove a saved trip with a long press. initListener builds the adapter and click
 * handlers once. Each onResume calls loadCollects, which asks CollectViewModel for the list and
 * stores it in collectList; refreshList then switches stateView between content and empty, and a
 * failed load shows the error view. A long press opens a dialog whose confirm action runs
 * cancelCollect. On success, removeItem deletes the pressed position from the same collectList the
 * loads and the adapter use.
 */
package com.welraria.bjfy.customer.ui.formulatebus.collect

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.CustomizeMyCollect
import com.welraria.bjfy.customer.ui.formulatebus.classes.ClassesDetailsActivity
import com.welraria.bjfy.customer.util.DecimalMath
import com.welraria.bjfy.customer.util.DialogFactory
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setTextIfNotNull
import com.zd.corelibrary.ext.showToast
import kotlinx.android.synthetic.main.activity_bus_collect.*
import kotlinx.android.synthetic.main.item_bus.*

/**
 * 定制包车-我的收藏页
 */
class CollectActivity :
    BaseActivity<CollectViewModel>() {

    // Replaced wholesale by each successful load and shrunk in place by removeItem, so positions
    // given by the adapter index into whatever list was last loaded.
    private var collectList: ArrayList<CustomizeMyCollect>? = ArrayList()
    var adapter: InfoRVAdapter? = null
    // Kept as a field so onDestroy can cancel a still-open dialog and cancelCollect's completion
    // callback can dismiss it.
    private var dialog: Dialog? = null

    companion object {}

    override fun initListener() {
        imgBack.setOnClickListener { finish() }

        // The retry button only exists inside the ERROR state's view; if that view or button is
        // absent, the safe calls skip the wiring.
        stateView?.getView(MultiStateView.ViewState.ERROR)?.run {
            findViewById<Button>(R.id.retry)?.setOnClickListener {
                loadCollects() //点击重新加载数据
            }
        }

        adapter = InfoRVAdapter(collectList)  //适配器初始化
        val layoutManager = LinearLayoutManager(this)
        collectRec.layoutManager = layoutManager
        adapter?.setOnItemClickListener { view, data ->
            data?.let {
                // Only items whose isShutDown equals "00" open ClassesDetailsActivity, with their
                // classNo passed as "bus_class_no"; any other value, including null, shows the
                // stopped-service toast.
                if (data.isShutDown == "00") { //如果是运行状态才可以点击跳转
                    startActivity(
                        Intent(this, ClassesDetailsActivity::class.java)
                            .putExtra("bus_class_no", data.classNo)
                    )
                } else {
                    showToast(this@CollectActivity, "该班次已停运")
                }
            }
        }

        // Passes the adapter position along so that a later successful cancel can remove that same
        // index.
        adapter?.setOnItemLongClickListener { position, data ->
            data?.let {
                showCancelDialog(data, position)
            }
        }
        collectRec.adapter = adapter
    }

    private fun refreshList() {
        // Both null and an empty list lead to the EMPTY state, and in that case the adapter keeps
        // its previous data.
        if (!collectList.isNullOrEmpty()) {
            onEventMessage(MultiStateView.ViewState.CONTENT)
            adapter?.setData2(collectList)
        } else {
            onEventMessage(MultiStateView.ViewState.EMPTY)
        }
    }

    /**
     * 加载收藏数据
     */
    private fun loadCollects() {
        viewModel.loadCollects({
            collectList = it
            refreshList()
        }, {
            // Error code 19 is treated like an empty result rather than a failure: the current
            // list is cleared and the empty view is shown; any other code shows the error view.
            if (it.code == 19) {
                collectList?.clear()
                refreshList()
            } else {
                onEventMessage(MultiStateView.ViewState.ERROR)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here keeps a dialog that is still showing from outliving the activity.
        dialog?.run {
            cancel()
            dialog = null
        }
    }

    override fun onResume() {
        super.onResume()

        // Reloading on every resume means changes made on the details screen appear when the user
        // returns.
        loadCollects()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bus_collect
    }

    override fun initData(savedInstanceState: Bundle?) {
        applyStatusBarPadding(flToolbar)
        setStatusBarLightMode(true)
    }

    //点击长按弹出对话框
    private fun showCancelDialog(info: CustomizeMyCollect?, position: Int) {
        info?.run {
            // Each long press overwrites the field with a new dialog, and its confirm action
            // captures this item's routeNo, classNo and position.
            dialog = DialogFactory.createCollectDialog(
                this@CollectActivity,
                "取消收藏"
            ) {
                cancelCollect(routeNo, classNo, position)
            }
            dialog?.show()
        }
    }

    /**
     * 取消收藏
     */
    private fun cancelCollect(routeNo: String?, classNo: String?, position: Int) {
        // The last lambda runs as onComplete whether the cancel succeeds or fails, so the dialog
        // is dismissed in both cases.
        viewModel.cancelCollect(routeNo, classNo, {
            removeItem(position)
            showToast(this@CollectActivity, "操作成功")
        }, {
            showToast(this@CollectActivity, it.message.toString())
        }) { dialog?.dismiss() }
    }

    /**
     * 收藏取消成功，删除当前的收藏选项
     */
    private fun removeItem(position: Int) {
        // Removing by position assumes the list has not been reloaded since the long press.
        collectList?.removeAt(position)
        if (!collectList.isNullOrEmpty()) {
            adapter?.setData2(collectList)
        } else {
            onEventMessage(MultiStateView.ViewState.EMPTY)
        }
    }

    private fun onEventMessage(status: MultiStateView.ViewState) {
        stateView?.viewState = status
    }

    // An inner class so that the item-layout synthetic views can be reached through the holder.
    inner class InfoRVAdapter(itemDatas: List<CustomizeMyCollect>?) : SimpleAdapter<CustomizeMyCollect>(itemDatas, R.layout.item_bus) {
        override fun bindItem(holder: SimpleAdapter.BaseViewHolder, data: CustomizeMyCollect, position: Int) {
            holder.itemBusStart.setTextIfNotNull(data.startStationName)//设置起点名称

            holder.itemBusEnd.setTextIfNotNull(data.endStationName)//终点名称
            // The raw price is turned into a string and passed with "100" to DecimalMath.divide2;
            // the result is converted to Double before it is displayed.
            holder.itemBusMoney.setTextIfNotNull(DecimalMath.divide2(data.price.toString(), "100").toDouble())  // 价格
            holder.itemBusStartTime.setTextIfNotNull(data.classStartTime)  // 开始时间
            holder.itemBusEndTime.setTextIfNotNull(data.classArriveTime)  //结束时间
            holder.itemBusNumber.setTextIfNotNull(data.classNo)

            holder.itemBusMessage.apply {
                // The label view is hidden when there is no discount label, so the row does not
                // leave an empty tag.
                visibility = if (data.discountLabel.isNullOrEmpty()) View.GONE else View.VISIBLE
                setTextIfNotNull(data.discountLabel)
            }

            holder.llCollectLl.run {
                // Non-"00" rows get the grey background and 0.7 alpha, matching the click handler
                // that refuses to open them.
                setBackgroundResource(if (data.isShutDown == "00") R.drawable.bg_white_8 else R.drawable.bg_fofofo_8)
                alpha = if (data.isShutDown == "00") 1f else 0.7f
            }
        }
    }
}
