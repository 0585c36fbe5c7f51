/*
 * Runs a two-step phone number change screen. Step one sends and verifies an SMS code for the
 * number already on file. Step two clears the form, then sends and verifies a code for a new
 * number before passing the old and new numbers to the view model. The submit button's label
 * doubles as the step marker that the click handlers check. A shared countdown job blocks repeat
 * code requests while it runs.
 */
package com.welraria.bjfy.customer.ui.setting.phone

import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.util.UserManager
import com.zd.corelibrary.ext.showToast
import kotlinx.android.synthetic.main.activity_change_phone.*
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

/**
 * 更换手机号页面
 *
 */
class ChangePhoneActivity : BaseActivity<ChangePhoneViewModel>() {

    /**
     * Holds the running countdown so resetCountdownButton and onDestroy can cancel it; null until
     * the first code request.
     */
    private var countdownJob: kotlinx.coroutines.Job? = null

    override fun initListener() {
        //返回
        imgBack.setOnClickListener {
            finish()
        }
        //获取验证码
        cPhoneGetYzm.setOnClickListener {
            if (!RegexUtils.isMobileExact(cPhoneEt.text.toString())) {
                showToast("手机号格式不正确")
                return@setOnClickListener
            }
            // The "完成" label appears only after showStepTwo, so the same-number check applies only
            // when requesting a code for the new number.
            if (cPhoneSubmit.text.toString() == "完成") {
                if (cPhoneEt.text.toString() == UserManager.getUser()?.phone) {
                    showToast("新手机号不能与旧手机号一致")
                    return@setOnClickListener
                }
            }
            // The countdown starts before the request returns; requestCode's failure callback
            // cancels it and restores the button.
            startCountdown()
            requestCode()
        }
        //提交
        cPhoneSubmit.setOnClickListener {
            if (StringUtils.isEmpty(cPhoneEt.text.toString()) || StringUtils.isEmpty(cPhoneYzm.text.toString())) {
                showToast("请完善您的信息")
                return@setOnClickListener
            }
            // The label decides the step: "下一步" verifies the current number and moves on, while
            // "完成" rejects an unchanged number, then verifies and submits.
            if (cPhoneSubmit.text.toString() == "下一步") {
                submitPhone(true)
            } else if (cPhoneSubmit.text.toString() == "完成") {
                if (cPhoneEt.text.toString() == UserManager.getUser()?.phone) {
                    showToast("新手机号不能与旧手机号一致")
                    return@setOnClickListener
                }
                submitPhone()
            }
        }
    }

    /**
     * 60 秒倒计时，期间禁用获取验证码按钮
     */
    private fun startCountdown() {
        // MainScope is not bound to this activity, so the job must be cancelled in onDestroy.
        countdownJob = MainScope().launch {
            flow {
                // Counts 60 down to 0 inclusive, giving 61 labels from "60 s" to "0 s", about 61
                // seconds. onCompletion also runs on cancellation, so a cancelled countdown
                // restores the button too.
                for (s in 60 downTo 0) {
                    emit("$s s")
                    delay(1000)
                }
            }.flowOn(Dispatchers.IO)
                .onStart { findViewById<TextView>(R.id.cPhoneGetYzm)?.isEnabled = false }
                .onCompletion {
                    // 结束时展示原样
                    findViewById<TextView>(R.id.cPhoneGetYzm)?.isEnabled = true
                    findViewById<TextView>(R.id.cPhoneGetYzm)?.text = "获取验证码"
                }
                .collect { s ->
                    findViewById<TextView>(R.id.cPhoneGetYzm)?.isEnabled = false
                    findViewById<TextView>(R.id.cPhoneGetYzm)?.text = s
                }
        }
    }

    /**
     * 请求验证码
     */
    private fun requestCode() {
        viewModel.sendCode(
            cPhoneEt.text.toString(),
            {
                showToast("验证码发送成功")
            }, {

                showToast(it.message.toString())
                //去掉计时器
                resetCountdownButton()
            })
    }


    /**
     * 显示修改手机号
     */
    private fun showStepTwo() {
        this.cPhoneEt.setText("")
        this.cPhoneYzm.setText("")
        // From here on, both click handlers follow step-two behaviour.
        this.cPhoneSubmit.text = "完成"
        this.cPhoneOne.isEnabled = false
        this.cPhoneTwo.isEnabled = true
        this.cPhoneEt.isEnabled = true
        // Lets the user request a code for the new number right away instead of waiting out the
        // step-one countdown.
        resetCountdownButton()
    }

    override fun onDestroy() {
        super.onDestroy()
        countdownJob?.cancel()
    }

    /**
     * 重置倒计时按钮
     */
    private fun resetCountdownButton() {

        countdownJob?.cancel()
        findViewById<TextView>(R.id.cPhoneGetYzm)?.isEnabled = true
        findViewById<TextView>(R.id.cPhoneGetYzm)?.text = "获取验证码"
    }

    /**
     * 更换手机号
     */
    private fun submitNewPhone() {
        // The old number comes from the stored user, or an empty string when none is stored.
        viewModel.changePhone(
            UserManager.getUser()?.phone ?: "",
            cPhoneEt.text.toString(),
            {
                showToast("更换成功")
                // Reads the field again; it still holds the submitted new number.
                UserManager.updatePhone(cPhoneEt.text.toString())
                finish()
            }, {
                resetCountdownButton()
                showToast(it.message.toString())
            })
    }

    /**
     * 校验验证码，成功后 step 为 true 时进入第二步，否则提交新手机号
     * @param step Boolean
     */
    private fun submitPhone(step: Boolean = false) {
        // Passes step as showLoading, so only the first-step verification requests loading.
        viewModel.verifyCode(
            phone = cPhoneEt.text.toString(),
            verifyCode = cPhoneYzm.text.toString(),
            success = {
                if (step) {
                    showStepTwo()
                } else {
                    submitNewPhone()
                }
            }, failed = {
                showToast(it.message.toString())
            }, showLoading = step)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_change_phone
    }

    override fun initData(savedInstanceState: Bundle?) {
        // statusbar
        val toolbar = findViewById<android.widget.FrameLayout>(R.id.flToolbar)
        applyStatusBarPadding(toolbar)
        setStatusBarLightMode(true)
        // Prefills the current number for step one; empty when no user is stored.
        cPhoneEt.setText(UserManager.getUser()?.phone ?: "")
    }
}
