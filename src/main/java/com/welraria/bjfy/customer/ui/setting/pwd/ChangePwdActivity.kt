/*
 * Runs a two-step pay-password change: the user first proves control of a phone number with a
 * verification code, then types a new pay password twice. Step one checks the number, starts a
 * countdown on the code button and asks the view model to send a code. Submitting phone and code
 * makes the view model verify them, and on success the phone panel is swapped for the password
 * panel. The password view's listener keeps the first entry as the compare value, checks the
 * second against it, and on a match sends the MD5 hex of the password. countdownJob is shared by
 * the countdown, the send-failure path, the panel switch and onDestroy.
 */
package com.welraria.bjfy.customer.ui.setting.pwd

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.util.UserManager
import com.welraria.bjfy.customer.view.PayPsdInputView
import com.welraria.bjfy.customer.view.bamtoast.BamToast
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

/**
 * 修改密码
 */
class ChangePwdActivity: BaseActivity<ChangePwdViewModel>() {
    override fun getLayoutId(): Int = R.layout.activity_change_pwd

    override fun initListener() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            closeScreen()
        }
        findViewById<TextView>(R.id.cPhoneGetYzm).setOnClickListener {
            // Only an exact mobile-number match passes, so no countdown starts and no request goes
            // out for a malformed number.
            if (!RegexUtils.isMobileExact(findViewById<EditText>(R.id.cPhoneEt).text.toString())){
                showToast(this, "手机号格式不正确")
                return@setOnClickListener
            }
            // The countdown starts before the request, so the button is disabled at once; if
            // sending fails, requestVerifyCode cancels it and restores the button.
            startCountdown()
            requestVerifyCode()
        }
        findViewById<TextView>(R.id.cPhoneSubmit).setOnClickListener {
            // Only emptiness is checked here; whether the code is correct is left to the view
            // model call.
            if (StringUtils.isEmpty(findViewById<EditText>(R.id.cPhoneEt).text.toString()) || StringUtils.isEmpty(findViewById<EditText>(R.id.cPhoneYzm).text.toString())) {
                showToast(this, "请获取验证码")
                return@setOnClickListener
            }
            submitVerifyCode()
        }
        findViewById<PayPsdInputView>(R.id.cPhonePayPwd).setComparePassword(object : PayPsdInputView.PasswordListener {
            override fun onMismatch(oldPsd: String, newPsd: String) {
                BamToast.show("两次密码输入不同", this@ChangePwdActivity)
                // Counts mismatches against the same first entry: after the first mismatch it is 1
                // and the user retries; after the second it is 2, so the prompt and compare value
                // are reset and the counter drops to 0.
                passwordStep++
                if(passwordStep == 2) {
                    findViewById<TextView>(R.id.cPhonePayName).text = "设置支付密码"
                    findViewById<PayPsdInputView>(R.id.cPhonePayPwd).setComparePassword("")
                    passwordStep = 0
                }
                findViewById<PayPsdInputView>(R.id.cPhonePayPwd).clearInput()
            }

            // This entry becomes the compare value, and the input is cleared for the confirmation
            // entry; the mismatch counter restarts at 0.
            override fun onEntered(inputPsd: String) {
                passwordStep = 0
                findViewById<PayPsdInputView>(R.id.cPhonePayPwd).setComparePassword(inputPsd)
                findViewById<PayPsdInputView>(R.id.cPhonePayPwd).clearInput()
                findViewById<TextView>(R.id.cPhonePayName).text = "再次输入支付密码"
            }

            // The view is reset to its first-entry state before the request, so a failed change
            // leaves the user ready to start over.
            override fun onMatched(psd: String) {
                passwordStep = 0
                findViewById<TextView>(R.id.cPhonePayName).text = "设置支付密码"
                findViewById<PayPsdInputView>(R.id.cPhonePayPwd).setComparePassword("")
                findViewById<PayPsdInputView>(R.id.cPhonePayPwd).clearInput()
                KeyboardUtils.hideSoftInput(findViewById<FrameLayout>(R.id.flToolbar))
                changePassword(psd)
            }
        })
    }

    override fun initData(bundle: Bundle?) {
        val flToolbar = findViewById<FrameLayout>(R.id.flToolbar)
        applyStatusBarPadding(flToolbar)
        setStatusBarLightMode(true)
        // Pre-fills the number of the current user, or nothing when no user is stored.
        findViewById<EditText>(R.id.cPhoneEt).setText(UserManager.getUser()?.phone ?: "")
    }
    // 两次输入不一致的次数，达到 2 次后重新设置
    var passwordStep = 0
    private fun closeScreen() {
        finish()
    }

    private fun changePassword(psd: String) {
        // Only the MD5 hex digest of the password is passed on, never the plain text; the screen
        // closes only on success.
        viewModel.setNewPassword(EncryptUtils.encryptMD5ToString(psd), onSuccess = {
            showToast(this, "更换成功")
            closeScreen()
        }, onFailed = {
            showToast(this, it.message.toString())
        })
    }

    fun requestVerifyCode() {
        viewModel.sendVerifyCode(findViewById<EditText>(R.id.cPhoneEt).text.toString(), {
            showToast(this, "验证码发送成功")
        }, onFailed = {
            showToast(this, it.message.toString())
            countdownJob?.cancel()
            findViewById<TextView>(R.id.cPhoneGetYzm)?.isEnabled = true
            findViewById<TextView>(R.id.cPhoneGetYzm)?.text = "获取验证码"
        })
    }

    /**
     * Holds the running countdown, so failure, panel switch and onDestroy can stop it; each call
     * to startCountdown replaces it.
     */
    private var countdownJob: Job? = null
    fun submitVerifyCode() {
        viewModel.resetPasswordByCode(findViewById<EditText>(R.id.cPhoneEt).text.toString(), findViewById<EditText>(R.id.cPhoneYzm).text.toString(), {
            resetToPhoneStep()
        }, onFailed = {
            showToast(this, it.message.toString())
        })

    }
    fun startCountdown() {
        countdownJob = MainScope().launch {
            flow {
                // Emits 61 labels, from "60 s" down to "0 s", one second apart, so the button
                // stays disabled for about 61 seconds.
                for (i in 60 downTo 0) {
                    emit("$i s")
                    delay(1000)
                }
            }.flowOn(Dispatchers.Default)
                .onStart {
                    findViewById<TextView>(R.id.cPhoneGetYzm)?.isEnabled = false
                }
                .onCompletion {
                    // Runs on normal end and also when countdownJob is cancelled, so cancelling
                    // always gives back an enabled button.
                    findViewById<TextView>(R.id.cPhoneGetYzm)?.isEnabled = true
                    findViewById<TextView>(R.id.cPhoneGetYzm)?.text = "获取验证码"
                }
                .collect {
                    findViewById<TextView>(R.id.cPhoneGetYzm)?.isEnabled = false
                    findViewById<TextView>(R.id.cPhoneGetYzm)?.text = it
                }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The countdown runs in its own MainScope, not one tied to this activity, so it has to be
        // cancelled here.
        countdownJob?.cancel()
    }
    /**
     * Called after the code is accepted: clears both phone fields, stops the countdown and shows
     * the password panel.
     */
    private fun resetToPhoneStep() {
        findViewById<EditText>(R.id.cPhoneEt).setText("")
        findViewById<EditText>(R.id.cPhoneYzm).setText("")
        countdownJob?.cancel()
        findViewById<TextView>(R.id.cPhoneOne).isEnabled = false
        findViewById<TextView>(R.id.cPhoneTwo).isEnabled = true
        findViewById<TextView>(R.id.cPhoneGetYzm)?.isEnabled = true
        findViewById<TextView>(R.id.cPhoneGetYzm)?.text = "获取验证码"

        findViewById<LinearLayout>(R.id.cPhoneLl).visibility = View.GONE
        findViewById<LinearLayout>(R.id.cPhonePwdLl).visibility = View.VISIBLE

        // Focus plus the soft keyboard let the user type the new password straight away.
        findViewById<PayPsdInputView>(R.id.cPhonePayPwd).isFocusable = true
        findViewById<PayPsdInputView>(R.id.cPhonePayPwd).isFocusableInTouchMode = true
        findViewById<PayPsdInputView>(R.id.cPhonePayPwd).requestFocus()
        KeyboardUtils.showSoftInput()
    }
}
