/*
 * Short-lived screen that makes sure MainActivity is on the activity stack, starting it if it is
 * absent, then closes itself. Pressing back runs the same check before leaving.
 */
package com.welraria.bjfy.customer.ui

import android.content.Intent
import android.os.Bundle

import com.welraria.bjfy.customer.MainActivity
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.R

import kotlinx.coroutines.delay

class SchemeActivity : BaseActivity<BaseViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_scheme
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initListener() {
        viewModel.launchJob {
            // Waits 100 ms inside the suspend block passed to launchJob before checking the stack
            // and finishing.
            delay(100)
            if (!com.blankj.utilcode.util.ActivityUtils.isActivityExistsInStack(MainActivity::class.java))  //判断主页面是否启动，如未启动则开启
            {
                val intent = Intent(this@SchemeActivity, MainActivity::class.java)
                // Sets FLAG_ACTIVITY_NEW_TASK on the intent used to start MainActivity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
            finish()
        }


    }

    override fun onBackPressed() {

        if (!com.blankj.utilcode.util.ActivityUtils.isActivityExistsInStack(MainActivity::class.java))  //判断主页面是否启动，如未启动则开启
        {
            val intent = Intent(this@SchemeActivity, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
        // The check runs before super so MainActivity is already started when this screen
        // finishes, instead of back leaving no main screen behind.
        super.onBackPressed()
    }


}
