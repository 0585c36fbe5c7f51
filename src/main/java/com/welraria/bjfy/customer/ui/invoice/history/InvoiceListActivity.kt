/*
 * Shows the user's invoice history in a list whose multi-state view switches between empty,
 * content and error as the load resolves. Each row reports taps through one onItemClick callback,
 * which the activity routes by the tapped view's id to preview or resend. A preview result flagged
 * with results 1 also closes this list.
 */
package com.welraria.bjfy.customer.ui.invoice.history

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.InvoiceHistory
import com.welraria.bjfy.customer.ui.StatusFormatter
import com.welraria.bjfy.customer.ui.invoice.make.MakeInvoiceResultActivity
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.base.SimpleAdapter
import kotlinx.android.synthetic.main.activity_invoice_history.*
import kotlinx.android.synthetic.main.item_invoice_history.*

class InvoiceListActivity : BaseActivity<InvoiceListViewModel>() {

    private val adapter by lazy { HistoryAdapter() }

    override fun getLayoutId() = R.layout.activity_invoice_history

    override fun initData(bundle: Bundle?) {
        rv_invoice_history.adapter = adapter
        // The callback type makes item nullable, so this check guards the routing even though
        // bindItem only passes non-null items.
        adapter.onItemClick = { position, view, item ->
            if (item != null) {
                when (view.id) {
                    // Request code 1001 must match the check in onActivityResult, or a closing
                    // result from the detail screen is ignored.
                    R.id.tv_preview -> startActivityForResult(
                        Intent(this, InvoiceDetailActivity::class.java)
                            .putExtra("invoiceId", item.invoiceId),
                        1001
                    )
                    R.id.tv_resend -> resendInvoice(item.invoiceId)
                }
            }
        }
    }

    override fun initListener() {
        loadInvoices()
    }

    private fun loadInvoices(showLoading: Boolean = true) {
        viewModel.requestInvoiceList(
            {
                // A null list is not treated as empty: it falls to the else branch and is handed
                // to setData as is.
                if (it?.isEmpty() == true) {
                    msv_invoice_history.viewState = MultiStateView.ViewState.EMPTY
                } else {
                    msv_invoice_history.viewState = MultiStateView.ViewState.CONTENT
                    adapter.setData(it)
                }
            }, {
                msv_invoice_history.viewState = MultiStateView.ViewState.ERROR
                // The retry listener is set each time the error state appears; setOnClickListener
                // replaces the previous one, and retry reloads with the default showLoading of
                // true.
                msv_invoice_history.getView(MultiStateView.ViewState.ERROR)
                    ?.findViewById<Button>(R.id.retry)?.setOnClickListener {
                        loadInvoices()
                    }
            }, { }, showLoading
        )
    }

    private fun resendInvoice(invoiceId: String) {
        viewModel.resendInvoice(invoiceId) {
            MakeInvoiceResultActivity.start(this@InvoiceListActivity)
        }
    }

    /**
     * Adapter
     */
    inner class HistoryAdapter : SimpleAdapter<InvoiceHistory>(null, R.layout.item_invoice_history) {

        var onItemClick: ((position: Int, view: View, item: InvoiceHistory?) -> Unit)? = null

        override fun bindItem(holder: SimpleAdapter.BaseViewHolder, data: InvoiceHistory, position: Int) {
            // Status "3" hides both the divider and the resend action; any other value, including
            // null, shows them.
            holder.vLine.visibility = if (data.invoiceStatus == "3") View.GONE else View.VISIBLE
            holder.tv_resend.visibility = if (data.invoiceStatus == "3") View.GONE else View.VISIBLE
            holder.tv_order_create_time.text = data.makeInvoiceTime ?: "--"
            holder.tv_order_cost.text = StatusFormatter.formatYuan(data.amount)

            holder.tv_resend.bindClickListeners(position, data)
            holder.tv_preview.bindClickListeners(position, data)
        }

        /**
         * Inside the listener, this is the tapped view, which lets the activity tell preview from
         * resend by id; position is the value captured at bind time.
         */
        fun View.bindClickListeners(position: Int, item: InvoiceHistory) {
            setOnClickListener { onItemClick?.invoke(position, this, item) }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            data?.let {
                // A missing results extra reads as -1, so only an explicit 1 finishes this screen.
                if (data.getIntExtra("results", -1) == 1) {
                    finish()
                }
            }
        }
    }
}
