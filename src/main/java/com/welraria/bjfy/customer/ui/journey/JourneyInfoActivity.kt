/*
 * Shows the details of one journey order, named by the orderId intent extra, and fetches them
 * again through JourneyInfoViewModel each time the screen resumes. initData wires the toolbar, the
 * back button and the error-view retry, and picks one of two detail layouts from the orderType
 * extra. A successful fetch stores the result in journeyInfo, and renderJourneyInfo copies it into
 * both layouts' views. A failure shows a toast and switches the MultiStateView to its error state.
 */
package com.welraria.bjfy.customer.ui.journey

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.JourneyInfo
import com.welraria.bjfy.customer.ui.StatusFormatter
import com.welraria.bjfy.customer.util.BankAccountFormatter
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.ext.getExtraString
import com.zd.corelibrary.ext.setTextIfNotNull
import com.zd.corelibrary.ext.showToast

/** 行程详情页。 */
class JourneyInfoActivity : BaseActivity<JourneyInfoViewModel>() {

    /**
     * Holds the last order that loaded successfully; each successful fetch replaces it, and only
     * renderJourneyInfo reads it.
     */
    private var journeyInfo: JourneyInfo? = null
    /**
     * Read from the intent on first access, which is the first load in onResume, by which point
     * the intent is available.
     */
    private val orderIdLazy = lazy { intent.getExtraString("orderId") }
    private val orderId: String by orderIdLazy
    /**
     * Defaults to 1 when the extra is absent, so the shuang layout is shown by default.
     */
    private val orderTypeLazy = lazy { intent.getIntExtra("orderType", 1) }
    private val orderType: Int by orderTypeLazy

    override fun getLayoutId(): Int = com.welraria.bjfy.customer.R.layout.activity_journey_info

    /**
     * Only the layout choice depends on the extras; loading the data waits until onResume.
     */
    override fun initData(bundle: Bundle?) {
        applyStatusBarPadding(findViewById<FrameLayout>(R.id.flToolbar))
        setStatusBarLightMode(true)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        // Retry in the error view reruns the same request; the ?. calls skip the wiring when the
        // state view or the button is missing.
        findViewById<MultiStateView>(R.id.stateView)?.getView(MultiStateView.ViewState.ERROR)?.apply {
            findViewById<Button>(com.welraria.bjfy.customer.R.id.retry)?.setOnClickListener { loadJourneyInfo() }
        }
        // Value 1 shows shuang and hides dan, and value 2 does the reverse; any other value leaves
        // both as the layout file defines them.
        when (orderType) {
            1 -> {
                findViewById<LinearLayout>(R.id.shuang).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.dan).visibility = View.GONE
            }

            2 -> {
                findViewById<LinearLayout>(R.id.shuang).visibility = View.GONE
                findViewById<LinearLayout>(R.id.dan).visibility = View.VISIBLE
            }
        }
    }

    override fun initListener() {
    }

    /**
     * Loading here refreshes the order whenever the user returns to this screen, not just when it
     * first opens.
     */
    override fun onResume() {
        super.onResume()
        loadJourneyInfo()
    }

    private fun loadJourneyInfo() {
        viewModel.requestJourneyInfo(
            orderId,
            onSuccess = { info ->
                journeyInfo = info
                renderJourneyInfo()
            },
            onFailed = {
                showToast(value = it.message.toString())
                showError()
            },
        )
    }

    /**
     * Fills both the shuang and dan views whichever layout is visible, so changing visibility
     * needs no re-render.
     */
    private fun renderJourneyInfo() {
        if (journeyInfo != null) {
            findViewById<MultiStateView>(R.id.stateView)?.setViewState(MultiStateView.ViewState.CONTENT)
            journeyInfo?.let {
                findViewById<TextView>(R.id.con_info_car).setTextIfNotNull(it.getInLineInfo)
                findViewById<TextView>(R.id.con_info_status).setTextIfNotNull(
                    StatusFormatter.rechargeStatusText(
                        it.orderStatus,
                    ),
                )
                findViewById<TextView>(R.id.con_info_car_dan).setTextIfNotNull(it.getInLineInfo)
                findViewById<TextView>(R.id.con_info_status_dan).setTextIfNotNull(
                    StatusFormatter.rechargeStatusText(
                        it.orderStatus,
                    ),
                )
                // Resets the status color to the default first, so a later load does not keep an
                // earlier highlight; statuses 03, 10 and 13 then override it.
                findViewById<TextView>(R.id.con_info_status).setTextColor(Color.parseColor("#73000000"))
                findViewById<TextView>(R.id.con_info_status_dan).setTextColor(Color.parseColor("#73000000"))
                if (it.orderStatus == "03" || it.orderStatus == "10" || it.orderStatus == "13") {
                    findViewById<TextView>(R.id.con_info_status).setTextColor(Color.parseColor("#F5222D"))
                    findViewById<TextView>(R.id.con_info_status_dan).setTextColor(
                        Color.parseColor(
                            "#F5222D",
                        ),
                    )
                }
                findViewById<TextView>(R.id.con_info_in).setTextIfNotNull(it.getInStation)
                findViewById<TextView>(R.id.con_info_intime).setTextIfNotNull(it.getInTime)
                findViewById<TextView>(R.id.con_info_in_dan).setTextIfNotNull(it.getInStation)
                findViewById<TextView>(R.id.con_info_intime_dan).setTextIfNotNull(it.getInTime)
                // Outbound station and time are written only to the shuang views.
                findViewById<TextView>(R.id.con_info_out).setTextIfNotNull(it.getOutStation)
                findViewById<TextView>(R.id.con_info_outtime).setTextIfNotNull(it.getOutTime)
                // Money fields go through BankAccountFormatter.formatAmount before display; the
                // other fields are shown as received.
                findViewById<TextView>(R.id.con_info_xcpj).setTextIfNotNull(BankAccountFormatter.formatAmount(it.orderAmount))
                findViewById<TextView>(R.id.con_info_sfje).setTextIfNotNull(BankAccountFormatter.formatAmount(it.realAmount))
                findViewById<TextView>(R.id.con_info_zffs).setTextIfNotNull(StatusFormatter.payChannelName(it.payChannel))
                findViewById<TextView>(R.id.con_info_ccsj).setTextIfNotNull(it.createTime)
                findViewById<TextView>(R.id.con_info_kksj).setTextIfNotNull(it.payTime)
                findViewById<TextView>(R.id.con_info_ddh).setTextIfNotNull(it.orderId)
                findViewById<TextView>(R.id.con_info_gjyh).setTextIfNotNull(BankAccountFormatter.formatAmount(it.discountAmt))
                findViewById<TextView>(R.id.con_info_yhjdk).setTextIfNotNull(BankAccountFormatter.formatAmount(it.deductionAmt))
            }
        } else {
            findViewById<MultiStateView>(R.id.stateView)?.setViewState(MultiStateView.ViewState.EMPTY)
        }
    }

    private fun showError() {
        findViewById<MultiStateView>(R.id.stateView)?.setViewState(MultiStateView.ViewState.ERROR)
    }
}
