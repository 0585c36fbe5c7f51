/*
 * Shows the splash layout with a transparent, light-mode status bar, then after one second opens
 * PrivacyActivity or MainActivity and finishes. The timer runs in its own MainScope, which
 * initListener starts and onDestroy cancels.
 */
package com.welraria.bjfy.customer.ui.splash

import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SPUtils
import com.welraria.bjfy.customer.MainActivity
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.ui.guide.PrivacyActivity
import com.welraria.bjfy.customer.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity<BaseViewModel>() {
    override fun getLayoutId(): Int = R.layout.activity_splash

    private val splashScope = MainScope()

    override fun initData(bundle: Bundle?) {
        BarUtils.transparentStatusBar(this)
        setStatusBarLightMode(true)
    }

    override fun initListener() {
        // splashScope is cancelled in onDestroy, so after 1000 ms the next screen opens and this
        // one finishes only while this activity is still alive.
        splashScope.launch {
            delay(1000)
            // With no stored "isGuide" the default true applies, so a first launch goes to
            // PrivacyActivity; only a stored false leads straight to MainActivity.
            val isGuide = SPUtils.getInstance().getBoolean("isGuide", true)
            startActivity(Intent(this@SplashActivity, if (isGuide) PrivacyActivity::class.java else MainActivity::class.java))
            finish()
        }
    }

    override fun onDestroy() {
        splashScope.cancel()
        super.onDestroy()
    }

    /**
     * Left empty and without a call to super, so the back key does nothing while the splash waits.
     */
    override fun onBackPressed() {
    }
}
