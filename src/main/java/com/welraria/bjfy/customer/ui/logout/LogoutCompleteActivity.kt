/*
 * Shows the final outcome of an account-cancellation request and signs the user out when the
 * screen is left. initListener reads two boolean extras and picks one of two status texts. Tapping
 * tvComplete goes through onBackPressed, so the button and the back key take the same sign-out
 * path.
 */
package com.welraria.bjfy.customer.ui.logout

import android.os.Bundle
import android.widget.TextView
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.util.JPushAliasUtil
import com.welraria.bjfy.customer.util.UserManager
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_logout_complete.*

class LogoutCompleteActivity :BaseActivity<LogoutViewModel>(){
    override fun initData(savedInstanceState: Bundle?) {
        tvComplete.setOnClickListener {
            onBackPressed()
        }
    }

    override fun initListener() {
        // Both extras default to false, so a missing extra leads to the review-pending text.
        val isNotWithdraw = intent.getBooleanExtra("isNotWithdraw", false)
        val isNotOpenQrcode = intent.getBooleanExtra("isNotOpenQrcode", false)
        // The immediate-success text is shown only when both flags are true.
        showLogoutResult(isNotWithdraw && isNotOpenQrcode)
    }

    private fun showLogoutResult(isSuccess: Boolean) {
        if(isSuccess){
            tv_logout_status.text = "账号注销成功"
            tv_logout_tip.text = "期待未来与您再次相聚"
        }else{
            tv_logout_status.text = "注销申请成功"
            tv_logout_tip.text = "系统有7天审核时间，审核期间您将无法登录"
        }
    }

    override fun getLayoutId() = R.layout.activity_logout_complete
    override fun onBackPressed() {
        // Clears the stored user, ends the analytics profile and deletes the push alias before
        // finishing.
        UserManager.clearUser()
        MobclickAgent.onProfileSignOff()
        JPushAliasUtil.deleteAlias(this)
        finish()
    }
}
