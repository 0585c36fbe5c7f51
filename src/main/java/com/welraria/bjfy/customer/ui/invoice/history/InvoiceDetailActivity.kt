/*
 * Shows the issuing details of one invoice, fetched by the invoiceId in the launching intent.
 * Setup wires the resend button and starts the detail load. In requestDetail, success switches the
 * MultiStateView to content and fills the fields. Failure shows the error state, whose retry
 * button repeats the load. A result from request 1001 can close this screen and pass a result back
 * to its caller.
 */
package com.welraria.bjfy.customer.ui.invoice.history

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.blankj.utilcode.util.ClickUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.InvoiceHistoryDetail
import com.welraria.bjfy.customer.ui.StatusFormatter
import com.welraria.bjfy.customer.ui.invoice.make.MakeInvoiceResultActivity
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.ext.setDrawableLeft
import kotlinx.android.synthetic.main.activity_invoice_detail.*

/** 开票详情。 */
class InvoiceDetailActivity : BaseActivity<InvoiceDetailViewModel>() {

    // A missing extra becomes an empty string, and that string is still sent in both the detail
    // and resend requests.
    private val invoiceId by lazy { intent.getStringExtra("invoiceId").orEmpty() }

    override fun getLayoutId() = com.welraria.bjfy.customer.R.layout.activity_invoice_detail

    override fun initData(savedInstanceState: Bundle?) {
        // Clicks within 1000 ms of the previous one are ignored, so repeated taps don't send
        // several resend requests. On success the result screen opens.
        ClickUtils.applySingleDebouncing(btn_resend, 1000L) {
            viewModel.requestResend(invoiceId) {
                MakeInvoiceResultActivity.start(this)
            }
        }
    }

    override fun initListener() {
        loadDetail()
    }

    // Each call issues a new request. After every failure the retry button is bound again to this
    // same method, so retries follow the same path.
    private fun loadDetail() {
        viewModel.requestDetail(invoiceId, { detail ->
            findViewById<MultiStateView>(R.id.msv_invoice_detail).setViewState(MultiStateView.ViewState.CONTENT)
            fillDetail(detail)
        }, {
            findViewById<MultiStateView>(R.id.msv_invoice_detail).setViewState(MultiStateView.ViewState.ERROR)
            // The retry button lives inside the ERROR view. The null-safe calls skip binding if
            // that view or the button is absent.
            findViewById<MultiStateView>(R.id.msv_invoice_detail)
                .getView(MultiStateView.ViewState.ERROR)
                ?.findViewById<Button>(com.welraria.bjfy.customer.R.id.retry)
                ?.setOnClickListener { loadDetail() }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 1001 with RESULT_OK and non-null data is handled. Any other results value,
        // including the -1 default when the extra is missing, leaves this screen open.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            when (data.getIntExtra("results", -1)) {
                1 -> {
                    // Result 1 is forwarded with the same extra so the caller can react, and then
                    // the screen closes. Result 2 closes without setting a result.
                    setResult(RESULT_OK, Intent().putExtra("results", 1))
                    finish()
                }
                2 -> finish()
            }
        }
    }

    private fun fillDetail(d: InvoiceHistoryDetail?) {
        // Only status "3" counts as failure. Any other status, or a null detail, shows as success
        // with the resend button visible.
        val isFail = d?.invoiceStatus == "3"
        btn_resend.visibility = if (isFail) View.GONE else View.VISIBLE
        tv_invoice_status.text = if (isFail) "开票失败" else "开票成功"
        tv_invoice_status.setDrawableLeft(
            if (isFail) com.welraria.bjfy.customer.R.drawable.icon_invoice_fail
            else com.welraria.bjfy.customer.R.drawable.icon_invoice_status
        )
        // Missing text fields show "--". A null amount is handled by StatusFormatter.formatYuan.
        tv_make_time.text = d?.applyTime ?: "--"
        tv_invoice_money.text = StatusFormatter.formatYuan(d?.amount)
        tv_invoice_header.text = d?.invoiceTitle ?: "--"
        tv_invoice_tax_no.text = d?.taxNo ?: "--"
        tv_invoice_address.text = d?.businessAddress ?: "--"
        tv_invoice_phone.text = d?.phoneNo ?: "--"
        tv_invoice_open_bank.text = d?.openBank ?: "--"
        tv_invoice_account.text = d?.accountNo ?: "--"
        tv_invoice_email.text = d?.emailAddress ?: "--"
    }
}
