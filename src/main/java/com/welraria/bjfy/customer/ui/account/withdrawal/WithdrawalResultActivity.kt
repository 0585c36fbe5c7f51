/*
 * Shows the result of a withdrawal using two Intent extras: a serialized WithdrawUserInfo under
 * "WithdrawUserInfo" and a boolean under "isLong". initData pads the toolbar below the status bar
 * and wires the back and complete buttons. initListener fills in the arrival notice and the three
 * amounts. The system back key, the back icon and the complete button all open AccountActivity.
 */
package com.welraria.bjfy.customer.ui.account.withdrawal

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.qr.WithdrawUserInfo
import com.welraria.bjfy.customer.ui.account.AccountActivity
import com.welraria.bjfy.customer.util.DecimalMath
import com.zd.corelibrary.ext.setTextIfNotNull

class WithdrawalResultActivity : BaseActivity<WithdrawalResultViewModel>() {

    /**
     * The JvmName keeps this property's generated getter from clashing with the explicit
     * getUserInfo() method, which would have the same JVM signature. The cast throws if the extra
     * is missing or of another type.
     */
    @get:JvmName("lazyUserInfo")
    private val userInfo by lazy { intent.getSerializableExtra("WithdrawUserInfo") as WithdrawUserInfo }
    /**
     * Defaults to false when the extra is absent, which selects the one-working-day notice.
     */
    private val longArrival by lazy { intent.getBooleanExtra("isLong", false) }

    override fun getLayoutId(): Int {
        return com.welraria.bjfy.customer.R.layout.activity_withdrawal_result
    }

    override fun initData(savedInstanceState: Bundle?) {
        //top bar padding
        val flToolbar = findViewById<FrameLayout>(R.id.flToolbar)
        applyStatusBarPadding(flToolbar)
        setStatusBarLightMode(true)

        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this::onBackClick)

        findViewById<TextView>(R.id.tvComplete).setOnClickListener(this::onCompleteClick)
    }

    /**
     * Long arrival shows the seven-working-day notice and tvTips, and any other case hides tvTips.
     * Each amount is converted to a string and passed with the divisor "100" to
     * DecimalMath.divide2 before the ￥ prefix is added.
     */
    override fun initListener() {

        //提示
        if (isLongArrival()) {
            findViewById<TextView>(R.id.tvInfo).setTextIfNotNull("因您已开通乘车码服务\n预计7个工作日到账")
            findViewById<TextView>(R.id.tvTips).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvInfo).setTextIfNotNull("预计1个工作日内到账")
            findViewById<TextView>(R.id.tvTips).visibility = View.GONE
        }

        //可提现余额
        findViewById<TextView>(R.id.tvBalance).setTextIfNotNull("￥" + DecimalMath.divide2(getUserInfo().accountAmount.toString(), "100"))

        //提现费用
        findViewById<TextView>(R.id.tvServiceCharge).setTextIfNotNull("￥" + DecimalMath.divide2(getUserInfo().withdrawFee.toString(), "100"))

        //实际到账余额
        findViewById<TextView>(R.id.tvRealAmount).setTextIfNotNull("￥" + DecimalMath.divide2(getUserInfo().amount.toString(), "100"))
    }

    fun getUserInfo(): WithdrawUserInfo {
        return userInfo
    }

    fun isLongArrival(): Boolean {
        return longArrival
    }

    /**
     * Every exit route from this screen ends here.
     */
    fun goToAccount() {
        startActivity(Intent(this, AccountActivity::class.java))
    }

    /**
     * super is not called, so back opens AccountActivity instead of the default back handling.
     */
    override fun onBackPressed() {
        goToAccount()
    }

    private fun onBackClick(view: View) {
        goToAccount()
    }

    private fun onCompleteClick(view: View) {
        goToAccount()
    }

}
