/*
 * Shows the user's invoice titles in a list and switches a MultiStateView between empty, content
 * and error states based on the result of TitleListViewModel.requestTitles. Before the adapter
 * gets the titles, those whose isDefault is "01" are moved to the front, and when bound they show
 * the default badge. Adding uses request 1001 and editing uses request 1002; both open
 * AddTitleActivity with an action extra. onActivityResult reloads the list through initListener,
 * which simply calls loadTitles.
 */
package com.welraria.bjfy.customer.ui.invoice.title

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.Toast
import com.blankj.utilcode.util.ScreenUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.InvoiceTitle
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.base.SimpleAdapter
import kotlinx.android.synthetic.main.activity_invoice_title.*
import kotlinx.android.synthetic.main.item_invoice_title_used.*
import java.util.Collections
import java.util.Comparator

class TitleListActivity : BaseActivity<TitleListViewModel>() {

    /**
     * These are the extra keys and values put on the intent to AddTitleActivity: ACTION carries
     * ADD or MODIFY, and TITLE carries the clicked title when editing.
     */
    companion object {
        private const val ACTION = "action"
        private const val ADD = "add"
        private const val MODIFY = "modify"
        private const val TITLE = "title"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_invoice_title
    }

    override fun initData(bundle: Bundle?) {
        btn_add_invoice_title.setOnClickListener {
            startActivityForResult(Intent(this, AddTitleActivity::class.java).putExtra(ACTION, ADD), 1001)
        }
        // The adapter starts with no data and setData2 fills it once the request succeeds. The
        // click listener on the next line casts back to TitleAdapter, so the adapter must be set
        // first.
        rv_invoice_title.adapter = TitleAdapter()
        (rv_invoice_title.adapter as TitleAdapter).setOnItemClickListener { position, title ->
            startActivityForResult(Intent(this, AddTitleActivity::class.java).putExtra(ACTION, MODIFY).putExtra(TITLE, title), 1002)
        }
        initListener()
    }

    override fun initListener() {
        // Each call issues a fresh request, so the list loads on first display and again after
        // AddTitleActivity returns.
        loadTitles()
    }

    /**
     * 请求并加载抬头列表
     */
    private fun loadTitles() {
        viewModel.requestTitles(
                onSuccess = {
                    if (it.isNullOrEmpty()) {
                        msv_invoice_title.setViewState(MultiStateView.ViewState.EMPTY)
                        // The empty view has its own add button, which starts the same add flow as
                        // btn_add_invoice_title with request code 1001.
                        msv_invoice_title.getView(MultiStateView.ViewState.EMPTY)?.apply {
                            findViewById<Button>(R.id.btn_set_invoice_title)?.setOnClickListener {
                                startActivityForResult(Intent(this@TitleListActivity, AddTitleActivity::class.java).putExtra(ACTION, ADD), 1001)
                            }
                        }
                    } else {
                        msv_invoice_title.setViewState(MultiStateView.ViewState.CONTENT)
                        // A null list takes the empty state too, so only a non-empty list
                        // lands here.
                        Collections.sort(it!!, DefaultFirstComparator())
                        (rv_invoice_title.adapter as TitleAdapter).setData2(it)
                    }
                },
                onFailed = {
                    msv_invoice_title.setViewState(MultiStateView.ViewState.ERROR)

                    msv_invoice_title.getView(MultiStateView.ViewState.ERROR)?.apply {
                        // Retry reruns the whole request, and that request sets the view state
                        // again from its outcome.
                        findViewById<Button>(R.id.retry)?.setOnClickListener { loadTitles() }
                    }
                    Toast.makeText(applicationContext, "${it.code}:${it.message}", Toast.LENGTH_SHORT).apply { setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4) }
                            .show()
                }
        )
    }

    inner class TitleAdapter(data: List<InvoiceTitle>? = null) :
            SimpleAdapter<InvoiceTitle>(data, R.layout.item_invoice_title_used) {

        /**
         * The default badge shows only when isDefault is exactly "01"; any other value, including
         * null, hides it.
         */
        override fun bindItem(holder: BaseViewHolder, data: InvoiceTitle, position: Int) {
            if (data.isDefault == "01") {
                holder.tv_is_default_title.visibility = View.VISIBLE
            } else {
                holder.tv_is_default_title.visibility = View.GONE
            }
            holder.tv_title.text = data.invoiceHeader
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 1002 || requestCode == 1001) {
            initListener()
        }
    }

    inner class DefaultFirstComparator : Comparator<InvoiceTitle> {

        /**
         * Returns -1 when o1 is flagged "01", else 1 when only o2 is, else 0. Unflagged titles
         * therefore compare equal and keep their relative order under the stable Collections.sort;
         * for example, [A, B("01"), C] sorts to [B, A, C].
         */
        override fun compare(o1: InvoiceTitle?, o2: InvoiceTitle?): Int {
            return if (o1?.isDefault == "01")
                -1
            else if (o2?.isDefault == "01")
                1
            else
                0

        }
    }
}
