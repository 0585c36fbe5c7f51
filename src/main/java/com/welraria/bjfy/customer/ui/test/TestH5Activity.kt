/*
 * Provides a test screen where a typed URL is opened in WebAppActivity. initData wires the back
 * and commit buttons. On commit the EditText is read, and a non-empty value is passed to
 * UserStateUtil.launchPage under the "url" key; otherwise a toast asks for input.
 */
package com.welraria.bjfy.customer.ui.test

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.ui.h5.WebAppActivity
import com.welraria.bjfy.customer.util.UserStateUtil
import com.zd.corelibrary.ext.showToast

class TestH5Activity : BaseActivity<BaseViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_test_h5
    }

    override fun initData(savedInstanceState: Bundle?) {
        val toolbar = findViewById<FrameLayout>(R.id.flToolbar)
        applyStatusBarPadding(toolbar)
        setStatusBarLightMode(true)
        findViewById<ImageView>(R.id.imgBack)
            .setOnClickListener { onBackClick(this, it) }

        findViewById<TextView>(R.id.testH5Commit)
            .setOnClickListener { onCommitClick(this, it) }
    }

    override fun initListener() {
    }


    /**
     * 返回
     */
    fun onBackClick(activity: TestH5Activity, view: View) {
        activity.finish()
    }

    /**
     * 打开输入的h5地址
     */
    fun onCommitClick(activity: TestH5Activity, view: View) {
        // Read on each click, so the latest text is used, and it is not trimmed.
        val h5Url = activity.findViewById<EditText>(R.id.testH5).text.toString()
        // Only the empty string is rejected, so input made only of spaces still counts as
        // non-empty and is launched.
        if (h5Url.isNotEmpty())
            UserStateUtil.launchPage(activity, WebAppActivity::class.java, bundleOf("url" to h5Url))
        else
            activity.showToast("请输入h5")

    }
}
