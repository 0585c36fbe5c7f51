/*
 * Settings screen for signing out, changing the password, rebinding the phone or starting account
 * cancellation. initData pads the toolbar below the status bar and attaches a click handler to
 * each row. onResume refreshes the masked phone number every time the screen comes back to the
 * foreground. Sign-out clears the stored user, reports sign-off to the analytics SDK, removes the
 * push alias and closes the screen.
 */
package com.welraria.bjfy.customer.ui.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.ui.invoice.agreement.AgreementActivity
import com.welraria.bjfy.customer.ui.logout.LogoutFirstActivity
import com.welraria.bjfy.customer.ui.qr.realname.RealNameActivity
import com.welraria.bjfy.customer.ui.setting.phone.ChangePhoneActivity
import com.welraria.bjfy.customer.ui.setting.pwd.ChangePwdActivity
import com.welraria.bjfy.customer.util.JPushAliasUtil
import com.welraria.bjfy.customer.util.UserManager
import com.welraria.bjfy.customer.util.UserStateUtil
import com.umeng.analytics.MobclickAgent

/**
 * 设置页
 */
class SettingActivity : BaseActivity<SettingViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initListener() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        // 适配状态栏
        val flToolbar = findViewById<FrameLayout>(R.id.flToolbar)
        applyStatusBarPadding(flToolbar)
        // 设置状态栏文字颜色
        setStatusBarLightMode(true)
        // 退出登录
        findViewById<TextView>(R.id.tvLogout).setOnClickListener { onLogoutClick(it) }
        // 返回
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { onBackClick(it) }
        // 登录密码
        findViewById<LinearLayout>(R.id.layoutPassword).setOnClickListener { onPasswordClick(it) }
        // 绑定手机号
        findViewById<LinearLayout>(R.id.layoutPhone).setOnClickListener { onPhoneClick(it) }
        // 注销账号初级风控
        findViewById<LinearLayout>(R.id.layoutLogout).setOnClickListener { onLogoutFirstClick(it) }
    }

    override fun onResume() {
        super.onResume()
        // 手机号
        val phone = UserManager.instance.user?.phone ?: ""
        // Only a phone of length 11 is masked, keeping the first three and last four characters:
        // 12345678901 becomes 123****8901. Any other length, or no user, leaves tvPhone unchanged.
        if (phone.length == 11) {
            findViewById<TextView>(R.id.tvPhone).text =
                phone.substring(0, 3) + "****" + phone.substring(7, phone.length)
        }
    }

    /**
     * 注销账号初级风控
     */
    private fun onLogoutFirstClick(view: View) {
        startActivity(Intent(this, LogoutFirstActivity::class.java))
        // This screen is finished once the cancellation flow opens, so it is no longer on the back
        // stack.
        finish()
    }

    /**
     * 登录密码
     */
    private fun onPasswordClick(view: View) {
        // If isRealNameUnverified() and isOpenAccount() are both true, ChangePwdActivity opens. If
        // only isRealNameUnverified() is true, AgreementActivity opens with "04" and source
        // "mine_fragment". Otherwise RealNameActivity opens, tagged with the same source.
        if (UserStateUtil.instance.isRealNameUnverified()) {
            if (UserStateUtil.instance.isOpenAccount()) {
                startActivity(Intent(this, ChangePwdActivity::class.java))
            } else {
                AgreementActivity.start(
                    this, "04",
                    "mine_fragment"
                )
            }
        } else {
            val intent = Intent(this, RealNameActivity::class.java)
            intent.putExtra("name_type", "mine_fragment")
            startActivity(intent)
        }
    }

    /**
     * 绑定新手机号
     */
    private fun onPhoneClick(view: View) {
        startActivity(Intent(this, ChangePhoneActivity::class.java))
    }

    /**
     * 返回
     */
    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * 退出登录
     */
    private fun onLogoutClick(view: View) {
        // The user is cleared before the analytics sign-off and alias removal, and the screen then
        // finishes without opening another screen.
        UserManager.instance.clearUser()
        // 退出登录时调用
        MobclickAgent.onProfileSignOff()
        JPushAliasUtil.deleteAlias(this)
        finish()
    }
}
