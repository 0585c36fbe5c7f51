/*
 * Screen where the user enters the SMS code sent to the phone number passed in the "phone" extra.
 * Setting up listeners starts a 60-second countdown that locks the get-code button. Tapping that
 * button restarts the countdown and asks the view model to send a code, and a failed send cancels
 * the countdown and restores the button. Submit checks for non-empty input, verifies the code,
 * saves the returned user and closes. The back key and the back icon both close this screen and
 * reopen LoginActivity with the same phone, and countdownJob is cancelled in onDestroy.
 */
package com.welraria.bjfy.customer.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.StringUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.util.UserManager
import com.zd.corelibrary.ext.getExtraString
import com.zd.corelibrary.ext.showToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

class LoginCodeActivity : BaseActivity<LoginCodeViewModel>() {

    /**
     * Read lazily on first use, then shared by the header text, sendCode, verifyCode and the
     * hand-back to LoginActivity.
     */
    val phone by lazy { intent.getExtraString("phone") }

    /**
     * Holds the latest countdown, so a failed send and onDestroy can stop it.
     */
    private var countdownJob: Job? = null

    override fun getLayoutId(): Int {
        return com.welraria.bjfy.customer.R.layout.activity_login_code
    }

    override fun initListener() {
        // The countdown starts here without a send call, so the button stays locked for the first
        // 60 seconds.
        timerCount()
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { onBackClick(it) }
        findViewById<TextView>(R.id.loginCodeGetYzm).setOnClickListener { onGetCodeClick(it) }
        findViewById<TextView>(R.id.loginCodeSubmit).setOnClickListener { onSubmitClick(it) }
    }

    // 60 秒倒计时，期间禁用获取验证码按钮
    fun timerCount() {
        // Collection and the onStart/onCompletion view updates run on the main dispatcher. flowOn
        // moves only the emitting loop and its delays to Dispatchers.Default.
        countdownJob = MainScope().launch {
            val totalSecondsFlow = flow {
                // This gives 61 ticks, from "60 s" to "0 s". Each is followed by a one-second
                // delay, so the button unlocks about 61 s after start.
                for (i in 60 downTo 0) {
                    emit(i.toString() + " s")
                    delay(1000)
                }
            }
            totalSecondsFlow
                .flowOn(Dispatchers.Default)
                .onStart { findViewById<TextView>(R.id.loginCodeGetYzm)?.isEnabled = false }
                .onCompletion {
                    findViewById<TextView>(R.id.loginCodeGetYzm)?.isEnabled = true
                    findViewById<TextView>(R.id.loginCodeGetYzm)?.text = "获取验证码"
                }
                .collect {
                    findViewById<TextView>(R.id.loginCodeGetYzm)?.isEnabled = false
                    findViewById<TextView>(R.id.loginCodeGetYzm)?.text = it
                }
        }
    }

    fun sendVerificationCode() {
        viewModel.sendCode(phone, {
            showToast("验证码发送成功")
        }, {
            showToast(it.message.toString())
            // Cancelling stops further ticks from relocking the button. The explicit reset then
            // lets the user ask again at once.
            countdownJob?.cancel()
            findViewById<TextView>(R.id.loginCodeGetYzm)?.isEnabled = true
            findViewById<TextView>(R.id.loginCodeGetYzm)?.text = "获取验证码"
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // MainScope is not tied to this activity, so without this the flow would keep updating
        // views after destroy.
        countdownJob?.cancel()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key, so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            var intent = Intent(this, LoginActivity::class.java)
            intent.putExtra("phone", phone)
            startActivity(intent)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun login() {
        viewModel.verifyCode(phone, findViewById<EditText>(R.id.loginCodeYzm).text.toString(), {
            UserManager.saveUser(it)
            showToast("登录成功")
            finish()
        }, {
            showToast(it.message.toString())
        })
    }

    override fun initData(bundle: Bundle?) {
        applyStatusBarPadding(findViewById<FrameLayout>(R.id.flToolbar))
        findViewById<TextView>(R.id.loginCode).text = "验证码已通过短信发送至+86 ${phone}"
    }

    private fun onBackClick(view: View?) {
        finish()
        var intent = Intent(this, LoginActivity::class.java)
        intent.putExtra("phone", phone)
        startActivity(intent)
    }

    private fun onGetCodeClick(view: View?) {
        // The countdown starts before the request, so the button is already locked while the send
        // is in flight.
        timerCount()
        sendVerificationCode()
    }

    private fun onSubmitClick(view: View?) {
        // Login runs only when StringUtils.isEmpty returns false for the entered text.
        if (!StringUtils.isEmpty(findViewById<EditText>(R.id.loginCodeYzm).text.toString())) {
            login()
        } else {
            showToast("请输入验证码")
        }
    }

}
