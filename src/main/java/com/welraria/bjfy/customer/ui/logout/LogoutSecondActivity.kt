/*
 * Runs the second screen of the logout flow: it prefills the user's phone, sends a verification
 * code behind a countdown on the send button, and submits phone plus code through LogoutViewModel.
 * A successful submit opens a confirm dialog, and confirming queries the user's status and opens
 * LogoutCompleteActivity. A failed code request cancels the countdown and resets the button. Back
 * navigates explicitly to LogoutFirstActivity.
 */
package com.welraria.bjfy.customer.ui.logout

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.RegexUtils
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.util.DialogFactory
import com.welraria.bjfy.customer.util.UserManager
import com.zd.corelibrary.ext.showToast
import com.welraria.bjfy.customer.R
import kotlinx.android.synthetic.main.activity_logout_second.*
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

class LogoutSecondActivity : BaseActivity<LogoutViewModel>() {

    /**
     * Holds the running countdown so the send-code failure callback and onDestroy can cancel it.
     */
    private var countdownJob: Job? = null

    /**
     * Created once on first use and reused, so each showConfirmDialog call only swaps its content
     * view.
     */
    private val confirmDialog: Dialog by lazy {
        DialogFactory.createDefaultDialog(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_logout_second
    }

    override fun initListener() {

    }

    override fun initData(savedInstanceState: Bundle?) {

        // Falls back to an empty field when there is no stored user or phone.
        cPhoneEt.setText(UserManager.getUser()?.phone ?: "")

        cPhoneGetYzm.setOnClickListener(::onSendCodeClick)
        cPhoneSubmit.setOnClickListener(::onSubmitClick)
    }

    private fun onSendCodeClick(view: View) {

        // On an invalid number, neither the countdown nor the code request starts.
        if (!RegexUtils.isMobileExact(cPhoneEt.text.toString())) {
            showToast("手机号格式不正确")
            return
        }

        // Starting the countdown first disables the button before the request goes out, which
        // blocks repeat taps while it is pending.
        startCountdown()
        requestVerifyCode()
    }

    private fun onSubmitClick(view: View) {
        // Only checks that both fields are non-empty; the code's format is not validated here.
        if (StringUtils.isEmpty(cPhoneEt.text.toString())
                || StringUtils.isEmpty(cPhoneYzm.text.toString())
        ) {
            showToast("请获取验证码")
            return
        }

        verifyAndLogout()
    }


    private fun verifyAndLogout() {

        // The callback passed to confirmLogout opens the dialog; when it runs is decided by the
        // view model.
        viewModel.confirmLogout(cPhoneEt.text.toString(), cPhoneYzm.text.toString()) {
            showConfirmDialog()
        }
    }

    private fun showConfirmDialog() {

        // A fresh view is inflated on each call and replaces the dialog's previous content.
        val view = layoutInflater.inflate(R.layout.dialog_confirm_logout, null)
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener(::onCancelLogoutClick)
        view.findViewById<TextView>(R.id.tvConfirm).setOnClickListener(::onConfirmLogoutClick)
        confirmDialog.setContentView(view)
        confirmDialog.show()
    }

    // 60-second countdown shown on the send-code button
    private fun startCountdown() {

        // The button is disabled at once and re-enabled by onCompletion, which also runs when the
        // job is cancelled. This scope is not tied to the activity, and the job is cancelled by the
        // send-code failure callback and in onDestroy.
        countdownJob = MainScope().launch {
            flow {
                // Counts 60 down to 0 inclusive, so 61 labels are emitted ("60 s" … "0 s") with a
                // one-second delay after each one.
                for (i in 60 downTo 0) {
                    emit("$i s")
                    delay(1000)
                }
            }.flowOn(Dispatchers.IO)
                .onStart {
                    cPhoneGetYzm?.isEnabled = false
                }.onCompletion {
                    cPhoneGetYzm?.isEnabled = true
                    cPhoneGetYzm?.text = "获取验证码"
                }.collect {
                    cPhoneGetYzm?.isEnabled = false
                    cPhoneGetYzm?.text = it
                }
        }
    }

    private fun requestVerifyCode() {

        viewModel.sendLogoutCode(cPhoneEt.text.toString(),
                {
                    showToast("验证码发送成功")
                },
                {
                    showToast(it.message.toString())
                    countdownJob?.cancel()
                    cPhoneGetYzm?.isEnabled = true
                    cPhoneGetYzm?.text = "获取验证码"
                })
    }

    private fun navigateAfterLogout() {
        viewModel.queryUserLogout {
            // Each extra is true only when its field equals 0, and a null result makes both extras
            // false.
            startActivity(Intent(this, LogoutCompleteActivity::class.java)
                    .putExtra("isNotWithdraw", it?.withdrawal == 0)
                    .putExtra("isNotOpenQrcode", it?.openQrcodeStatus == 0))
            finish()
        }
    }

    private fun onConfirmLogoutClick(view: View) {

        confirmDialog.dismiss()
        // 查询用户状态 跳转到下一个页面
        navigateAfterLogout()
    }

    private fun onCancelLogoutClick(view: View) {

        confirmDialog.dismiss()
    }

    /**
     * Back does not just pop this screen; it starts the first step with a backward animation and
     * finishes this one.
     */
    override fun onBackPressed() {
        startActivity(Intent(this, LogoutFirstActivity::class.java))
        overridePendingTransition(R.anim.backward_enter, R.anim.backward_exit)
        finish()
    }

    override fun onDestroy() {
        countdownJob?.cancel()
        super.onDestroy()
    }

}
