/*
 * Shows an invoice menu whose entries each open another screen: three open
 * QueryInvoicedListActivity with different "order_type" codes, and the others open the invoice
 * history list, the invoice title list or the agreement screen. Every click handler is attached in
 * initData, and initListener does nothing.
 */
package com.welraria.bjfy.customer.ui.invoice

import android.content.Intent
import android.os.Bundle
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.ui.invoice.agreement.AgreementActivity
import com.welraria.bjfy.customer.ui.invoice.history.InvoiceListActivity
import com.welraria.bjfy.customer.ui.invoice.order.QueryInvoicedListActivity
import com.welraria.bjfy.customer.ui.invoice.title.TitleListActivity
import com.welraria.bjfy.customer.R
import kotlinx.android.synthetic.main.activity_invoice.*

class InvoiceActivity : BaseActivity<BaseViewModel>() {
    override fun getLayoutId(): Int = R.layout.activity_invoice

    override fun initListener() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The three order entries differ only in the "order_type" string ("02", "06" or "05") put
        // on the intent for the same target activity.
        tv_real_time_bus.setOnClickListener {
            startActivity(Intent(this, QueryInvoicedListActivity::class.java).putExtra("order_type", "02"))
        }
        tv_custom_bus.setOnClickListener {
            startActivity(Intent(this, QueryInvoicedListActivity::class.java).putExtra("order_type", "06"))
        }
        tv_topup_bus.setOnClickListener {
            startActivity(Intent(this, QueryInvoicedListActivity::class.java).putExtra("order_type", "05"))
        }
        tv_invoice_history.setOnClickListener {
            startActivity(Intent(this, InvoiceListActivity::class.java))
        }
        tv_invoice_title.setOnClickListener {
            startActivity(Intent(this, TitleListActivity::class.java))
        }
        // Opens AgreementActivity through its start helper, passing an empty agreement type and
        // leaving the user type at its empty default.
        tv_invoice_help.setOnClickListener {
            AgreementActivity.start(this, "")
        }
    }
}
