/*
 * Hub screen for the official-car feature. It sets up the toolbar and status bar, then wires the
 * back button and menu rows to handlers that close the screen or open the car application and
 * approval screens.
 */
package com.welraria.bjfy.customer.ui.officialcar

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.ui.officialcar.approve.ApproveActivity
import com.welraria.bjfy.customer.ui.officialcar.carapply.CarApplyActivity

class OfficialCarActivity : BaseActivity<OfficialCarViewModel>() {
    override fun getLayoutId(): Int = R.layout.activity_offical_car

    override fun initData(savedInstanceState: Bundle?) {
        val flToolbar = findViewById<FrameLayout>(R.id.flToolbar)
        // Pads the toolbar container so its content sits below the status bar; light mode gives
        // the status bar icons a dark tint.
        applyStatusBarPadding(flToolbar)
        setStatusBarLightMode(true)
    }

    override fun initListener() {
        // Each listener is a method reference, so every handler takes the clicked View as
        // OnClickListener requires, even when it ignores it.
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(::onBackClick)
        findViewById<LinearLayout>(R.id.user_car_application).setOnClickListener(::openCarApplication)
        findViewById<LinearLayout>(R.id.user_car_record).setOnClickListener(::onRecordClick)
        findViewById<LinearLayout>(R.id.audit_record).setOnClickListener(::openApproval)
        findViewById<LinearLayout>(R.id.cc_mine).setOnClickListener(::onMineClick)
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun openCarApplication(view: View) {
        startActivity(Intent(this, CarApplyActivity::class.java))
    }

    private fun openApproval(view: View) {
        startActivity(Intent(this, ApproveActivity::class.java))
    }

    private fun onRecordClick(view: View) {

    }

    private fun onMineClick(view: View) {

    }
}
