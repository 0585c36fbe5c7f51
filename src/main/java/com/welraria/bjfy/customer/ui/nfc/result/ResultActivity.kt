/*
 * Shows the outcome of a card top-up. The start launcher packs the card number, pay channel, time,
 * order id and amounts into Intent extras, and lazy properties read them back once the activity
 * runs. initData then picks either a success layout or an "unconfirmed result" layout by the
 * result type. Both layouts can reopen ChargeActivity with the card and balance, and the abnormal
 * layout also has a call button. Backing out closes this screen and opens BusinessActivity instead
 * of revealing the screen below.
 */
package com.welraria.bjfy.customer.ui.nfc.result

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.NumberUtils
import com.blankj.utilcode.util.PhoneUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.ui.StatusFormatter
import com.welraria.bjfy.customer.ui.charge.ChargeActivity
import com.welraria.bjfy.customer.ui.nfc.query.business.BusinessActivity
import com.welraria.bjfy.customer.util.DecimalMath
import com.zd.corelibrary.ext.getExtraString
import com.zd.corelibrary.ext.setTextIfNotNull

class ResultActivity : BaseActivity<ResultViewModel>() {

    companion object {

        /**
         * Result type codes are private, so callers get them through getSuccessType and
         * getAbnormalType, and initData compares against those same getters.
         */
        private val TYPE_SUCCESS = 0

        private val TYPE_ABNORMAL = 1

        /** 进入成功状态的页面 */
        fun getSuccessType() = TYPE_SUCCESS
        /** 进入异常状态的页面 */
        fun getAbnormalType() = TYPE_ABNORMAL

        /**
         * 跳转到充值结果页
         * @param cardNo 卡号
         * @param pay 支付方式
         * @param time 入账时间
         * @param orderId 充值订单号
         *
         */
        fun start(context: Context?, resultType: Int, cardNo: String, pay: String?,
                  time: String?, orderId: String?, money: String?, userMoney: String?) {
            // Each extra key here must match the key read by the matching lazy property below, or
            // that value never reaches the page.
            val intent = Intent(context, ResultActivity::class.java)
            intent.putExtra("result_type", resultType)
            intent.putExtra("result_car", cardNo)
            intent.putExtra("result_pay", pay)
            intent.putExtra("result_time", time)
            intent.putExtra("result_id", orderId)
            intent.putExtra("result_monery", money)
            intent.putExtra("result_user_monery", userMoney)
            // With a null context no Intent is delivered and the call does nothing.
            context?.startActivity(intent)
        }
    }

    /**
     * Falls back to -1 when the extra is absent. Since -1 matches neither branch in initData, only
     * the back button and card number get set up.
     */
    private val resultType by lazy {
        intent.getIntExtra("result_type", -1)
    }

    /**
     * The extras are read lazily because the activity has no Intent until it is attached. Each one
     * is fetched once on first use and then cached.
     */
    private val car by lazy {
        intent.getExtraString("result_car")
    }
    private val pay by lazy {
        intent.getExtraString("result_pay")
    }
    private val time by lazy {
        intent.getExtraString("result_time")
    }
    private val orderId by lazy {
        intent.getExtraString("result_id")
    }
    private val money by lazy {
        intent.getExtraString("result_monery")
    }

    private val userMoney by lazy {
        intent.getExtraString("result_user_monery")
    }

    override fun getLayoutId(): Int = R.layout.activity_result

    override fun initListener() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        applyStatusBarPadding(findViewById<FrameLayout>(R.id.flToolbar))
        setStatusBarLightMode(true) // 状态栏深色文字

        // 返回按钮初始化
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            // Goes through the overridden onBackPressed, so the toolbar arrow behaves like the
            // system back key and lands on BusinessActivity.
            onBackPressed()
        }

        // 卡号
        findViewById<TextView>(R.id.nfcResultCar).setTextIfNotNull("$car")

        // The success branch hides the abnormal detail block and the extra recharge button. The
        // abnormal branch shows the order details and both buttons.
        when (resultType) {
            getSuccessType() -> { // 正常状态界面的显示
                // 图标处理
                findViewById<ImageView>(R.id.nfcResultIv).
                        setImageResource(R.drawable.icon_result_normal)
                // 状态描述
                findViewById<TextView>(R.id.nfcResultStatus).setTextIfNotNull("")
                // 异常状态显示的内容布局隐藏
                findViewById<LinearLayout>(R.id.nfcResultAbnormality).visibility = View.GONE
                // 按钮布局显示
                findViewById<LinearLayout>(R.id.nfcResultBtn).visibility = View.VISIBLE
                // 再次充值按钮隐藏
                findViewById<TextView>(R.id.nfcResultAdd).visibility = View.GONE
                // 底部按钮文字
                findViewById<TextView>(R.id.nfcResultKf).setTextIfNotNull("")
                // 底部按钮点击事件
                findViewById<TextView>(R.id.nfcResultKf).setOnClickListener {
                    // 调取充值页面接口
                    ChargeActivity.start(this, "01", car, userMoney.toDouble())
                }
            }
            // Shows the card, the pay channel name mapped by StatusFormatter, the time, the order
            // id and the amount. The amount is money passed with "100" to DecimalMath.divide2,
            // then formatted to two decimals, so a divided value of 12.5 shows as 12.50.
            getAbnormalType() -> { // 异常状态界面显示
                // 图标处理
                findViewById<ImageView>(R.id.nfcResultIv).
                setImageResource(R.drawable.icon_result_abnormality)
                // 状态描述
                findViewById<TextView>(R.id.nfcResultStatus).setTextIfNotNull("充值结果无法确认")
                // 异常状态显示的内容布局
                findViewById<LinearLayout>(R.id.nfcResultAbnormality).visibility = View.VISIBLE
                // 卡号显示
                findViewById<TextView>(R.id.nfcResultCarTwo).setTextIfNotNull(car)
                // 支付方式
                findViewById<TextView>(R.id.nfcResultPay).setTextIfNotNull(StatusFormatter.payChannelName(pay))
                // 时间显示
                findViewById<TextView>(R.id.nfcResultTime).setTextIfNotNull(time)
                // 订单号显示
                findViewById<TextView>(R.id.nfcResultDdh).setTextIfNotNull(orderId)
                // 订单金额显示
                findViewById<TextView>(R.id.nfcResultMoney).setTextIfNotNull("${NumberUtils.format(DecimalMath.divide2(money, "100"), 2)}")
                // 按钮布局显示
                findViewById<LinearLayout>(R.id.nfcResultBtn).visibility = View.VISIBLE
                // 再次充值按钮显示
                findViewById<TextView>(R.id.nfcResultAdd).visibility = View.VISIBLE
                // 客服按钮文字
                findViewById<TextView>(R.id.nfcResultKf).setTextIfNotNull("联系人工客服")
                // 客服按钮点击事件
                findViewById<TextView>(R.id.nfcResultKf).setOnClickListener {
                    // 联系工作人员
                    PhoneUtils.dial("")
                }
                // 再次充值按钮点击事件
                findViewById<TextView>(R.id.nfcResultAdd).setOnClickListener {
                    // 调取充值页面接口
                    ChargeActivity.start(this, "01", car, userMoney.toDouble())
                }
            }
        }
    }

    /**
     * finish() only schedules the close, so gotoBusinessActivity still runs afterwards. Back
     * therefore leads to BusinessActivity rather than to the screen underneath.
     */
    override fun onBackPressed() {
        finish()
        gotoBusinessActivity()
    }

    /**
     * Launched with no extras or flags.
     */
    private fun gotoBusinessActivity() {
        startActivity(Intent(this, BusinessActivity::class.java))
    }
}
