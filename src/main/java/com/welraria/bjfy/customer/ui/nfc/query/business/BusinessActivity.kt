/*
 * Shows the card-services menu and sends each entry to its screen. initData does all the setup. It
 * pads the toolbar for the status bar and enables or disables the NFC query and charge entries
 * depending on whether the device has an NFC adapter. It then registers every click handler, which
 * leaves initListener empty. The charge entry checks login state at click time and sends a
 * signed-out user to LoginActivity instead of NfcChargeActivity.
 */
package com.welraria.bjfy.customer.ui.nfc.query.business

import android.content.Intent
import android.nfc.NfcAdapter
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.ui.branch.BranchActivity
import com.welraria.bjfy.customer.ui.login.LoginActivity
import com.welraria.bjfy.customer.ui.nfc.charge.NfcChargeActivity
import com.welraria.bjfy.customer.ui.nfc.query.card.QueryCardActivity
import com.welraria.bjfy.customer.util.UserStateUtil
import com.zd.corelibrary.ext.showToast

class BusinessActivity : BaseActivity<BusinessViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_business
    }

    override fun initData(savedInstanceState: Bundle?) {
        val flToolbar = findViewById<FrameLayout>(R.id.flToolbar)
        applyStatusBarPadding(flToolbar)
        setStatusBarLightMode(true)

        // NFC 能力检测：无 NFC 时禁用查卡与充值入口并显示提示文案
        val nfcAvailable = NfcAdapter.getDefaultAdapter(this) != null
        // getDefaultAdapter returns null only when the device has no NFC hardware, so an adapter
        // that is switched off still counts as available here.
        if (nfcAvailable) {
            findViewById<LinearLayout>(R.id.queryCard).isEnabled = true
            findViewById<TextView>(R.id.tvQueryCard).isEnabled = true
            findViewById<ImageView>(R.id.imgNfcBalance).isEnabled = true
            findViewById<TextView>(R.id.tvQueryCardTv).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layoutCardCharge).isEnabled = true
            findViewById<TextView>(R.id.tvCharge).isEnabled = true
            findViewById<ImageView>(R.id.imgNfcCharge).isEnabled = true
            findViewById<TextView>(R.id.tvChargeInfo).visibility = View.GONE
        } else {
            // Each of the eight settings in the other branch is reversed here: the entries are
            // disabled and both hint texts are shown.
            findViewById<LinearLayout>(R.id.queryCard).isEnabled = false
            findViewById<TextView>(R.id.tvQueryCard).isEnabled = false
            findViewById<ImageView>(R.id.imgNfcBalance).isEnabled = false
            findViewById<TextView>(R.id.tvQueryCardTv).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutCardCharge).isEnabled = false
            findViewById<TextView>(R.id.tvCharge).isEnabled = false
            findViewById<ImageView>(R.id.imgNfcCharge).isEnabled = false
            findViewById<TextView>(R.id.tvChargeInfo).visibility = View.VISIBLE
        }

        // Listeners are attached to queryCard and layoutCardCharge even when they are disabled. A
        // disabled view does not deliver clicks, so without an adapter the NFC screens cannot be
        // reached.
        findViewById<LinearLayout>(R.id.queryCard).setOnClickListener { v -> onQueryCardClick(v) }
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { v -> onBackClick(v) }
        findViewById<LinearLayout>(R.id.cardBranch).setOnClickListener { v -> onBranchClick(v) }
        findViewById<LinearLayout>(R.id.layoutCardCharge).setOnClickListener { v -> onChargeClick(v) }
        findViewById<LinearLayout>(R.id.cardAdd).setOnClickListener { v -> onAddCardClick(v) }
    }

    override fun initListener() {
        // intentionally left blank: click handlers are registered in initData
    }

    private fun onQueryCardClick(view: View) {
        startActivity(Intent(this, QueryCardActivity::class.java))
    }

    private fun onBackClick(view: View) {
        // finish closes this menu and returns to the activity below it on the back stack.
        finish()
    }

    private fun onBranchClick(view: View) {
        startActivity(Intent(this, BranchActivity::class.java))
    }

    /** NFC卡充值 */
    private fun onChargeClick(view: View) {
        // Login is checked on every click rather than once in initData, so a login completed on
        // another screen takes effect when the user comes back here.
        if (UserStateUtil.instance.needsLogin()) {
            startActivity(Intent(this, LoginActivity::class.java))
        } else {
            startActivity(Intent(this, NfcChargeActivity::class.java))
        }
    }

    private fun onAddCardClick(view: View) {
        showToast(this, "敬请期待~")
    }
}
