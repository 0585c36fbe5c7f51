/*
 * Shows a placeholder screen whose toolbar title comes from the launching intent's "title" extra,
 * with a back button that closes the activity.
 */
package com.welraria.bjfy.customer.ui.test

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.base.BaseViewModel
import com.zd.corelibrary.ext.setTextIfNotNull

/**
 * 功能：即将开放
 *
 */
class ComingSoonActivity : BaseActivity<BaseViewModel>() {


    override fun getLayoutId(): Int {
        return R.layout.activity_coming_soon
    }

    override fun initData(savedInstanceState: Bundle?) {
        val toolbar = findViewById<FrameLayout>(R.id.flToolbar)
        applyStatusBarPadding(toolbar)
        setStatusBarLightMode(true)
        findViewById<ImageView>(R.id.imgBack)
            .setOnClickListener { onBackClick(this, it) }
        // getStringExtra returns null when the extra is absent, and that value goes straight to
        // setTextIfNotNull.
        findViewById<TextView>(R.id.tvTitle)
            .setTextIfNotNull(intent.getStringExtra("title"))
    }

    /**
     * Empty because the back listener is already wired in initData.
     */
    override fun initListener() {

    }

    /**
     * 返回
     */
    fun onBackClick(activity: ComingSoonActivity, view: View) {
        activity.finish()
    }
}
