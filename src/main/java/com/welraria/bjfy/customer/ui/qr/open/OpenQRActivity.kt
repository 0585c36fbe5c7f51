/*
 * Shows the screen for opening the ride QR code, with a back button, an agreement line whose
 * bracketed title is clickable, and an open button. Tapping open asks OpenQRViewModel for the
 * card. On success the local user is marked as having the QR code open and MainActivity starts; on
 * failure the error message is shown as a toast. The back button and the system back key both lead
 * to MainActivity.
 */
package com.welraria.bjfy.customer.ui.qr.open

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.welraria.bjfy.customer.MainActivity
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.util.UserManager
import com.welraria.bjfy.customer.view.AgreementSpan
import com.zd.corelibrary.ext.showToast

class OpenQRActivity : BaseActivity<OpenQRViewModel>() {
    private val nameType by lazy { intent.getStringExtra("name_type") ?: "" }

    override fun getLayoutId(): Int = R.layout.activity_qr_open

    override fun initData(savedInstanceState: Bundle?) {
        val flToolbar = findViewById<FrameLayout>(R.id.flToolbar)
        applyStatusBarPadding(flToolbar)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(::onBackClick)
        val info = "开通乘车码代表您同意《样例通乘车码业务服务协议》"
        val spannableString = SpannableString(info)
        val agreementSpan = AgreementSpan("", "01", this@OpenQRActivity)
        // Index 10 is the opening bracket of the agreement title, so the span runs from that
        // bracket to the end of the text.
        spannableString.setSpan(agreementSpan, 10, info.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        val tvAgreement = findViewById<TextView>(R.id.tvAgreement)
        tvAgreement.text = spannableString
        //关键
        tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tvToOpen).setOnClickListener(::onOpenClick)
    }

    override fun initListener() {

    }

    private fun onOpenClick(view: View) {
        viewModel.loadCardInfo({
            UserManager.updateOpenQrcode(1)
            startActivity(Intent(this, MainActivity::class.java))
        }, { error ->
            showToast(this, error.message.toString())
        })
    }

    /**
     * Starts MainActivity without calling super, so the back key does not finish this activity.
     */
    override fun onBackPressed() {
        startActivity(Intent(this, MainActivity::class.java))
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }
}
