/*
 * Shows the completed orders of one order type that can be invoiced, lets the user pick some of
 * them, and opens MakeInvoiceActivity with the picks. Each onResume reloads the list through the
 * view model, clears every selection flag, hands the list to the adapter and recomputes the
 * summary. The adapter flips the `selected` flags on row taps and on select-all or deselect-all,
 * then calls `onSelectionChanged`. The activity answers by rebuilding `selectedOrders`, the count
 * and the total from those flags. The next button forwards that derived state.
 */
package com.welraria.bjfy.customer.ui.invoice.order

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.Toast
import com.blankj.utilcode.util.ScreenUtils
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.QueryInvoiceList
import com.welraria.bjfy.customer.ui.StatusFormatter
import com.welraria.bjfy.customer.ui.invoice.make.MakeInvoiceActivity
import com.welraria.bjfy.customer.util.RecyclerViewItemDecoration
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.base.SimpleAdapter
import com.welraria.bjfy.customer.R
import kotlinx.android.synthetic.main.activity_invoice_order_list.*
import kotlinx.android.synthetic.main.item_invoice_order.*
import kotlinx.android.synthetic.main.item_invoice_order_circle_deposit.*

/**
 * 可开票订单列表
 *
 */
class QueryInvoicedListActivity : BaseActivity<QueryInvoicedListViewModel>() {

  // Read once from the launching intent. A missing extra becomes "", which takes the else
  // branches: the header shows "--" and rows bind as regular items.
  private val orderType: String by lazy { intent.getStringExtra("order_type") ?: "" }
  // Lazy, so the intent is readable when `orderType` is first used. The row layout is fixed when
  // the adapter is built and does not change later.
  private val adapter by lazy { InvoiceOrderAdapter(orderType) }
  // Derived state that only `updateSummary` rewrites, from the adapter's selection flags.
  private val selectedOrders: ArrayList<QueryInvoiceList> = arrayListOf()
  private var selectedCount = 0
  // Sum of the raw `amount` values, not scaled to yuan. The display divides by 100, but the
  // "total" extra carries the unscaled sum.
  private var totalAmount = 0f

  override fun getLayoutId() = R.layout.activity_invoice_order_list

  override fun initListener() {
    // Only codes "02", "05" and "06" get a header label and a hint.
    when (orderType) {
      "02" -> {
        tv_invoice_type.text = "常规公交"
        tv_invoice_introduce.text = "可查询6个月内已完成的可开票订单"
      }
      "05" -> {
        tv_invoice_type.text = "贴卡充值"
        tv_invoice_introduce.text = "可查询6个月内已完成的可开票订单"
      }
      "06" -> {
        tv_invoice_type.text = "定制公交"
        tv_invoice_introduce.text = "可查询6个月内已完成的可开票订单"
      }
      else -> {
        tv_invoice_type.text = "--"
        tv_invoice_introduce.text = ""
      }
    }
  }

  override fun onResume() {
    super.onResume()

    // Reloading on every resume resets all selections, including when the user comes back from
    // MakeInvoiceActivity.
    loadOrders()
  }

  // Recomputes from scratch on every call, so repeated calls give the same result. A null `amount`
  // adds 0.
  private fun updateSummary() {
    // count
    selectedCount = 0
    // total amount
    totalAmount = 0f
    selectedOrders.clear()
    selectedOrders.addAll(adapter.getSelectedData())
    for (trip in selectedOrders) {
      // count accumulate
      selectedCount++
      // amount accumulate
      totalAmount += trip.amount ?: 0
    }
    // Example: amounts 150 and 200 give "2个订单，共3.50元".
    tv_trip_amount.text = String.format("%d个订单，共%.2f元", selectedCount, totalAmount / 100f)
    // check the select all checkbox
    cb_trip_selected.isChecked = selectedCount == adapter.itemCount && selectedCount > 0
    // can go billing step
    btn_next.isEnabled = selectedOrders.isNotEmpty()
  }

  private fun loadOrders() {
    // A null list skips the empty check. It shows CONTENT and passes null to `setData2`.
    viewModel.loadInvoicedList(orderType, { list ->
      list?.run {
        if (isEmpty()) {
          msv_invoice_order.viewState = MultiStateView.ViewState.EMPTY
          // An empty result returns before `setData2` and `updateSummary`, so the adapter keeps
          // any earlier rows.
          return@loadInvoicedList
        }
      }
      msv_invoice_order.viewState = MultiStateView.ViewState.CONTENT
      list?.forEach {
        it.selected = false
      }
      adapter.setData2(list)
      updateSummary()
    }, { error ->
      msv_invoice_order.viewState = MultiStateView.ViewState.ERROR
      // The retry listener is set again on each error, and retry runs the same load.
      msv_invoice_order.getView(MultiStateView.ViewState.ERROR)
        ?.findViewById<Button>(R.id.retry)?.setOnClickListener {
          loadOrders()
        }
      val toast =
        Toast.makeText(
          applicationContext,
          "${error.code}:${error.message}",
          Toast.LENGTH_SHORT
        )
      // Shifts the toast a quarter of the screen height below the center.
      toast.setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4)
      toast.show()
    })
  }

  override fun initData(savedInstanceState: Bundle?) {
    rv_operating.adapter = adapter
    rv_operating.addItemDecoration(RecyclerViewItemDecoration())

    btn_next.setOnClickListener {
      startActivity(
        Intent(
          this,
          MakeInvoiceActivity::class.java
        ).apply {
          putExtra("total", totalAmount)
          putExtra("operating", selectedOrders)
          putExtra("orderType", orderType)
        }
      )
    }

    // Without this hook, row taps and select-all would change flags but leave the summary,
    // checkbox and button stale.
    adapter.onSelectionChanged = { updateSummary() }

    // `updateSummary` also sets `isChecked`, which fires this listener. When a single row is
    // deselected, `selectedCount` no longer equals `itemCount`, so the uncheck does not wipe the
    // other selections. Only a direct uncheck while everything is selected calls `deselectAll`.
    cb_trip_selected.setOnCheckedChangeListener { _, isChecked ->
      if (isChecked) adapter.selectAll() else if (selectedCount == adapter.itemCount) adapter.deselectAll()
    }
  }

  // Inner so that its members can reach the activity's views. The layout is chosen from
  // `orderType` at construction, and `bindItem` must use the matching view IDs.
  inner class InvoiceOrderAdapter(
    private val orderType: String
  ) : SimpleAdapter<QueryInvoiceList>(
    ArrayList(), if (orderType == "05") R.layout.item_invoice_order_circle_deposit
    else R.layout.item_invoice_order
  ) {

    // 选中状态管理
    var onSelectionChanged: () -> Unit = {}

    /**
     * The callback runs before the redraw. The summary reads the flags, not the views, so it is
     * already correct.
     */
    fun selectAll() {
      data?.forEach { it.selected = true }
      onSelectionChanged()
      notifyDataSetChanged()
    }

    fun deselectAll() {
      data?.forEach { it.selected = false }
      onSelectionChanged()
      notifyDataSetChanged()
    }

    /**
     * Returns an empty list when the adapter has no data.
     */
    fun getSelectedData(): List<QueryInvoiceList> = data?.filter { it.selected } ?: listOf()

    override fun bindItem(holder: BaseViewHolder, data: QueryInvoiceList, position: Int) {
      // Type "02" and any unknown type both use the regular binding.
      when (orderType) {
        "05" -> {
          bindCircleDepositItem(holder, data)
        }
        "06" -> {
          bindCustomBusItem(holder, data)
        }
        else -> { // 常规公交
          bindRegularItem(holder, data)
        }
      }
    }

    // 常规公交绑定
    private fun bindRegularItem(holder: BaseViewHolder, data: QueryInvoiceList) {
      holder.apply {
        tv_order_create_time.text = data.orderTime
        tv_order_start.text = data.getInStatiName ?: "--"
        // The end station is hidden when its name is null or empty, and the connecting line
        // follows its visibility.
        tv_order_end.visibility =
          if (data.getOutStatiName.isNullOrEmpty()) View.GONE else View.VISIBLE
        vLine.visibility = if (tv_order_end.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        tv_order_end.text = data.getOutStatiName
        tv_order_cost.text = StatusFormatter.formatYuan(data.amount)
        tv_order_no.text = data.getInLineName
        if (data.selected) {
          iv_order_selected_status.setImageResource(R.drawable.icon_operating_selected)
        } else {
          iv_order_selected_status.setImageResource(R.drawable.icon_operating_normal)
        }
      }
    }

    // 定制公交绑定
    private fun bindCustomBusItem(holder: BaseViewHolder, data: QueryInvoiceList) {
      holder.apply {
        tv_order_create_time.text = data.orderTime
        tv_order_start.text = data.getInStatiName ?: "--"
        tv_order_end.text = data.getOutStatiName ?: "--"
        tv_order_cost.text = StatusFormatter.formatYuan(data.amount)
        tv_order_no.text = data.classNo

        if (data.selected) {
          iv_order_selected_status.setImageResource(R.drawable.icon_operating_selected)
        } else {
          iv_order_selected_status.setImageResource(R.drawable.icon_operating_normal)
        }
      }
    }

    // 圈存充值绑定
    private fun bindCircleDepositItem(holder: BaseViewHolder, data: QueryInvoiceList) {
      holder.apply {
        tv_circle_create_time.text = data.orderTime
        tv_circle_card_no.text = data.cardNo
        tv_circle_deposit.text = StatusFormatter.formatYuan(data.orderAmount)
        tv_circle_cost.text = StatusFormatter.formatYuan(data.amount)

        if (data.selected) {
          iv_circle_selected_status.setImageResource(R.drawable.icon_operating_selected)
        } else {
          iv_circle_selected_status.setImageResource(R.drawable.icon_operating_normal)
        }
      }
    }

    /**
     * `lastClickTime` is one local shared by all rows. A tap within 500 ms of the last accepted
     * tap is dropped even on a different row.
     */
    init {
      // 点击切换选中状态，500ms 内的重复点击忽略
      var lastClickTime = 0L
      setOnItemClickListener { position, _ ->
        if (System.currentTimeMillis() - lastClickTime <= 500L) return@setOnItemClickListener
        lastClickTime = System.currentTimeMillis()
        // Taps are ignored while the adapter has no data.
        val item = data?.get(position) ?: return@setOnItemClickListener
        item.selected = !item.selected
        onSelectionChanged()
        notifyItemChanged(position)
      }
    }
  }
}
