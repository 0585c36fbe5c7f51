/*
 * Shows a searchable list of banks fetched through BankListViewModel and hands the tapped bank
 * back to the activity that opened it. loadBanks runs from initListener and again from the error
 * view's retry button, and it switches the state view between empty, content and error. Each
 * successful response replaces allBanks. The search box filters allBanks into filteredBanks by
 * substring of dictLabel and gives the adapter either list. A tap ends the screen with RESULT_OK
 * and the chosen BankBean under the "bank" extra.
 */
package com.welraria.bjfy.customer.ui.account.banks

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.BankBean
import com.welraria.bjfy.customer.view.MultiStateView.ViewState as VS
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setTextIfNotNull
import com.zd.corelibrary.ext.showToast
import kotlinx.android.synthetic.main.activity_bank_list.*
import kotlinx.android.synthetic.main.item_bank.*

/**
 * 银行列表
 */
class BankListActivity : BaseActivity<BankListViewModel>() {
    // Starts with an empty list; being lazy, the same instance is attached to the recycler and
    // later fed by loadBanks and the search watcher.
    private val adapter by lazy { BankAdapter(arrayListOf()) }
    // Unfiltered source for every search; replaced as a whole by each non-empty response.
    private var allBanks = arrayListOf<BankBean>()
    // One list reused on every keystroke: cleared and refilled rather than reallocated.
    private var filteredBanks = arrayListOf<BankBean>()

    override fun getLayoutId(): Int {
        return R.layout.activity_bank_list
    }

    override fun initListener() {
        loadBanks()
    }

    private fun loadBanks() {
        // A null and an empty response are treated alike: empty state, and the search box is
        // hidden since there is nothing to filter.
        viewModel.requestBanks({ res ->
            if (res.isNullOrEmpty()) {
                stateView.viewState = VS.EMPTY
                edtSearch.visibility = View.GONE
            } else {
                stateView.viewState = VS.CONTENT
                allBanks = res
                // The adapter shows the banks matching a query typed while loading, or the full
                // list, which an empty query later restores.
                adapter.data = if (edtSearch.text.isNullOrEmpty()) allBanks else allBanks.filter { it.dictLabel?.contains(edtSearch.text.toString()) == true }
                edtSearch.visibility = View.VISIBLE
            }
        }, {
            // The error view holds the retry button wired in initData, so the user can reload from
            // here.
            stateView.viewState = VS.ERROR
            edtSearch.visibility = View.GONE
            showToast(this, it.message.toString())
        })
    }

    override fun initData(savedInstanceState: Bundle?) {
        applyStatusBarPadding(flToolbar)
        setStatusBarLightMode(true)
        // Every step is a safe call, so the retry listener is attached only when the state view
        // exists and its error view has a Button with id retry.
        stateView?.getView(VS.ERROR)?.findViewById<Button>(R.id.retry)?.setOnClickListener(this::onRetryClick)

        recycler.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@BankListActivity.adapter

            this@BankListActivity.adapter.setOnItemClickListener { _: Int, itemData: BankBean ->
                setResult(RESULT_OK, Intent().apply {
                    putExtra("bank", itemData)
                })
                finish()
            }
        }

        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Matching is case-sensitive String.contains on dictLabel, and banks with a null
            // dictLabel never match; e.g. typing "Bank" keeps "City Bank" but drops "city bank".
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()) {
                    adapter.data = allBanks
                } else {
                    filteredBanks.clear()
                    for (bank in allBanks) {
                       if (bank.dictLabel?.contains(s.toString()) == true) {
                           filteredBanks.add(bank)
                       }
                    }

                    adapter.data = filteredBanks
                }
            }
        })

        imgBack.setOnClickListener(this::onBackClick)
    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun onRetryClick(v: View) {
        loadBanks()
    }

    // Binds only dictLabel into tvName of item_bank.
    class BankAdapter(itemDatas: ArrayList<BankBean>) : SimpleAdapter<BankBean>(itemDatas, R.layout.item_bank) {
        override fun bindItem(holder: BaseViewHolder, data: BankBean, i: Int) {
            holder.tvName.setTextIfNotNull(data.dictLabel)
        }
    }
}
