/*
 * Shows the screen confirming that an invoice was submitted, with one button to make another
 * invoice and one to view invoice history. Each launcher tags its Intent with a "from" value of 1,
 * 2 or 3, and the two click handlers branch on that value. Depending on it, a handler either hands
 * a "results" code back to a caller that started the screen for a result, or opens
 * InvoiceListActivity itself, and then the screen finishes.
 */
package com.welraria.bjfy.customer.ui.invoice.make

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.ui.invoice.history.InvoiceListActivity

/**
 * 开具发票-提交成功页面
 */
class MakeInvoiceResultActivity : BaseActivity<BaseViewModel>() {

    /**
     * Launches with "from" = 1 and no request code, so nothing is reported back to the caller.
     */
    companion object {
        fun start(context: Context) {
            context.startActivity(
                Intent(context, MakeInvoiceResultActivity::class.java).putExtra("from", 1)
            )
        }

        /**
         * Both for-result launchers use request code 1001; only the "from" value (2 or 3) tells
         * them apart here.
         */
        fun startForResult(activity: Activity) {
            activity.startActivityForResult(
                Intent(activity, MakeInvoiceResultActivity::class.java).putExtra("from", 2),
                1001
            )
        }

        fun startFromHistoryForResult(activity: Activity) {
            activity.startActivityForResult(
                Intent(activity, MakeInvoiceResultActivity::class.java).putExtra("from", 3),
                1001
            )
        }
    }

    override fun getLayoutId(): Int {
        return com.welraria.bjfy.customer.R.layout.activity_make_invoice_result
    }

    override fun initData(mSaveInstanceState: Bundle?) {
        findViewById<Button>(R.id.btn_go_invoice).setOnClickListener {
            onInvoiceClick(it)
        }
        findViewById<Button>(R.id.btn_go_history).setOnClickListener {
            onHistoryClick(it)
        }
    }

    override fun initListener() {
    }

    /**
     * Read from the launch Intent on every access; a missing extra yields 0, which the handlers
     * treat like 1.
     */
    val fromType: Int
        get() = intent.getIntExtra("from", 0)

    private fun onInvoiceClick(view: View) {
        // For "from" 2 or 3 the caller receives "results" = 1; for 1 or 0 no result is set and the
        // screen just closes.
        when (fromType) {
            2 -> setResult(Activity.RESULT_OK, Intent().putExtra("results", 1))
            3 -> setResult(Activity.RESULT_OK, Intent().putExtra("results", 1))
        }
        finish()
    }

    private fun onHistoryClick(view: View) {
        // Example: from=3 returns "results" = 2; from=2 closes without setting a result; from 1 or
        // 0 opens InvoiceListActivity before finishing.
        when (fromType) {
            2 -> {
            }
            3 -> setResult(Activity.RESULT_OK, Intent().putExtra("results", 2))
            else -> {
                startActivity(Intent(this, InvoiceListActivity::class.java))
            }
        }
        finish()
    }
}
