/*
 * Lists the user's agreements and opens one when it is tapped. initListener wires up the back
 * button, the retry button on the MultiStateView error page and the RecyclerView adapter, which is
 * first built on the empty agreements list. loadData asks MineAgreementViewModel for the list. On
 * success the field is replaced and refreshContent switches the page to EMPTY or CONTENT and feeds
 * the adapter; on failure the ERROR page is shown. Tapping a row starts AgreementActivity with
 * that row's agreementType.
 */
package com.welraria.bjfy.customer.ui.mine.agreement

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.MineAgreement
import com.welraria.bjfy.customer.ui.invoice.agreement.AgreementActivity
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setTextIfNotNull

//我的-协议
class MineAgreementActivity : BaseActivity<MineAgreementViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_agreement
    }

    override fun initData(savedInstanceState: Bundle?) {
        applyStatusBarPadding(findViewById<FrameLayout>(R.id.flToolbar))
        setStatusBarLightMode(true)
    }

    private var agreements: ArrayList<MineAgreement> = ArrayList()

    override fun initListener() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        val stateView = findViewById<MultiStateView>(R.id.stateView)
        val errorView = stateView?.getView(MultiStateView.ViewState.ERROR)
        // Retry reruns the same request, so a later success or failure replaces the error page.
        errorView?.findViewById<Button>(R.id.retry)?.setOnClickListener {
            loadData()
        }
        adapter = InfoRVAdapter(agreements)
        val recycler = findViewById<RecyclerView>(R.id.recycler)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter?.apply {
            setOnItemClickListener { _, data ->
                if (data != null) {
                    AgreementActivity.start(
                        this@MineAgreementActivity,
                        data.agreementType
                    )
                }
            }
        }
    }
    private var adapter: InfoRVAdapter? = null

    override fun loadData() {
        viewModel.requestAgreements(
            onSuccess = {
                agreements = it
                refreshContent()
            },
            onFailed = {
                onEventMessage(MultiStateView.ViewState.ERROR)
            }
        )
    }

    fun refreshContent() {
        // An empty result shows the EMPTY page and leaves the adapter holding whatever it had
        // before.
        if (agreements.isNullOrEmpty()) {
            onEventMessage(MultiStateView.ViewState.EMPTY)
        } else {
            onEventMessage(MultiStateView.ViewState.CONTENT)
            // The adapter kept the list it was built with, and reassigning agreements does not
            // change that reference, so setData hands it the new list.
            adapter?.setData(agreements)
        }
    }

    fun onEventMessage(viewState: MultiStateView.ViewState?) {
        //页面状态
        val multiStateView = findViewById<MultiStateView>(R.id.stateView)
        multiStateView?.viewState = viewState
    }

    private inner class InfoRVAdapter(itemDatas: List<MineAgreement>) :
        SimpleAdapter<MineAgreement>(itemDatas, R.layout.item_agreement) {
        override fun bindItem(holder: BaseViewHolder, data: MineAgreement, position: Int) {
            val tvAgreement = holder.containerView?.findViewById<View>(R.id.tvAgreement) as TextView
            setTextIfNotNull(tvAgreement, data.title)
        }
    }
}
