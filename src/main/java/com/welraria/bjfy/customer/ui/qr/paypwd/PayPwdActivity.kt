/*
 * Collects a new payment password by having it entered twice, then submits it. The PayPsdInputView
 * listener runs the two passes. A completed first entry becomes the comparison value and the box
 * is cleared for confirmation. A matching second entry is MD5-hashed and sent through
 * PayPwdViewModel, and mismatches are counted in step. After a successful submit the user is
 * marked as having an account, and the name_type extra picks the next screen.
 */
package com.welraria.bjfy.customer.ui.qr.paypwd

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.welraria.bjfy.customer.MainActivity
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.ui.account.AccountActivity
import com.welraria.bjfy.customer.ui.bindchannel.BindChannelActivity
import com.welraria.bjfy.customer.ui.qr.open.OpenQRActivity
import com.welraria.bjfy.customer.util.UserManager
import com.welraria.bjfy.customer.view.PayPsdInputView
import com.welraria.bjfy.customer.view.bamtoast.BamToast

class PayPwdActivity : BaseActivity<PayPwdViewModel>() {
    /**
     * Counts consecutive mismatches; onEntered and onMatched reset it to 0.
     */
    private var step = 0
    val nameType by lazy { intent.getStringExtra("name_type") ?: "" }

    override fun getLayoutId(): Int = R.layout.activity_pay_pwd

    override fun initData(savedInstanceState: Bundle?) {
        val flToolbar = findViewById<FrameLayout>(R.id.flToolbar)
        applyStatusBarPadding(flToolbar)
        setStatusBarLightMode(true)
        // The keyboard is shown and the input view is made focusable and given focus, so it
        // receives the typed digits.
        KeyboardUtils.showSoftInput()
        findViewById<PayPsdInputView>(R.id.pay_pwd_inputView).isFocusable = true
        findViewById<PayPsdInputView>(R.id.pay_pwd_inputView).isFocusableInTouchMode = true
        findViewById<PayPsdInputView>(R.id.pay_pwd_inputView).requestFocus()

    }

    override fun initListener() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(::onBackClick)
        findViewById<PayPsdInputView>(R.id.pay_pwd_inputView).setComparePassword(object :
            PayPsdInputView.PasswordListener {

            override fun onMismatch(oldPsd: String, newPsd: String) { //为不完全匹配状态，oldPsd:前次输入，newPsd:后次输入
                val st = "两次密码输入不同" + oldPsd + "!=" + newPsd
                BamToast.show("两次密码输入不同", this@PayPwdActivity)
                // Trace: the first mismatch moves step from 0 to 1 and only clears the typed
                // digits. The second moves it to 2, which resets step to 0 and empties the
                // comparison value that onEntered stored.
                step++
                if (step == 2) {
                    step = 0
                    findViewById<TextView>(R.id.pay_name).text = ""
                    findViewById<PayPsdInputView>(R.id.pay_pwd_inputView).setComparePassword("")
                }
                findViewById<PayPsdInputView>(R.id.pay_pwd_inputView).clearInput()//两次输入不同
            }

            override fun onEntered(inputPsd: String) { //为输入完成状态

                step = 0
                "" + inputPsd
                // Stores the first entry as the value the next entry is compared against, then
                // clears the box for the confirmation pass.
                findViewById<PayPsdInputView>(R.id.pay_pwd_inputView).setComparePassword(inputPsd)
                findViewById<PayPsdInputView>(R.id.pay_pwd_inputView).clearInput()
                findViewById<TextView>(R.id.pay_name).text = ""
            }

            override fun onMatched(psd: String) { //完全匹配状态
                step = 0
                "" + psd
                findViewById<TextView>(R.id.pay_name).text = ""
                findViewById<PayPsdInputView>(R.id.pay_pwd_inputView).setComparePassword("")
                findViewById<PayPsdInputView>(R.id.pay_pwd_inputView).clearInput()
                KeyboardUtils.hideSoftInput(findViewById<FrameLayout>(R.id.flToolbar))
                //密码两次输入一致
                submitPwd(psd)
            }


        })
    }

    private fun submitPwd(psd: String) {
        // Only the MD5 hex digest of the password goes to the view model, not the typed value.
        viewModel.submitPassword(EncryptUtils.encryptMD5ToString(psd), {
            UserManager.updateOpenAccount(1)
            UserManager.updatePayInfo(
                "",
                "",
                "",
                "",
                ""
            )
            navigateNext()
        }, { error ->
            BamToast.show(error.message.toString(), this@PayPwdActivity)
        })
    }

    private fun navigateNext() {
        // mine_fragment opens AccountActivity. mine_fragment_pay_channel opens BindChannelActivity
        // and passes the extra on. qr_fragment opens MainActivity if the QR code is open and
        // OpenQRActivity otherwise. An empty value goes back through onBackPressed, and any other
        // value stays on this screen.
        when (nameType) {
            "mine_fragment" -> {
                startActivity(Intent(this, AccountActivity::class.java))
            }

            "mine_fragment_pay_channel" -> {
                val intent = Intent(this, BindChannelActivity::class.java)
                intent.putExtra("name_type", nameType)
                startActivity(intent)
            }

            "qr_fragment" -> {
                val userInfo = UserManager.getUser()
                val openQr = userInfo?.isOpenQrcode
                // A missing user gives null here, which is not 1, so the OpenQRActivity branch is
                // taken.
                if (openQr == 1) {
                    startActivity(Intent(this, MainActivity::class.java))
                } else {
                    val intent = Intent(this, OpenQRActivity::class.java)
                    intent.putExtra("name_type", nameType)
                    startActivity(intent)
                }
            }

            "" -> {
                onBackPressed()
            }

            else -> {}
        }
    }

    /**
     * Back always leads to MainActivity; super is not called, so this screen is not finished here.
     */
    override fun onBackPressed() {
        startActivity(Intent(this, MainActivity::class.java))
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    fun setStep(step: Int) {
        this.step = step
    }

    fun getStep(): Int {
        return step
    }
}
