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
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity<BaseViewModel>() {
    override fun getLayoutId(): Int = R.layout.activity_splash

    override fun initData(bundle: Bundle?) {
        BarUtils.transparentStatusBar(this)
        setStatusBarLightMode(true)
    }

    override fun initListener() {
        // MainScope is not bound to this activity, so after 1000 ms the next screen opens and this
        // one finishes even if it was left earlier.
        MainScope().launch {
            delay(1000)
            val isGuide = SPUtils.getInstance().getBoolean("isGuide", true)
            startActivity(Intent(this@SplashActivity, if (isGuide) PrivacyActivity::class.java else MainActivity::class.java))
            finish()
        }
    }

    /**
     * Back is ignored, so only the timer leaves this screen.
     */
    override fun onBackPressed() {
    }
}
