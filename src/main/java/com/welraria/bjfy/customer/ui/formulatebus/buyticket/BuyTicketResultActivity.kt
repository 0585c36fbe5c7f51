/*
 * Shows the result of a ticket payment and, for some pay types, checks the order once to replace
 * the provisional result. Callers open it through start, which reads a JSON string, or through
 * startWithStatus, which passes an explicit status. initData draws a first status from the
 * charge_status extra or a default chosen by pay type. initListener then waits 3 seconds, queries
 * journey info through BuyTicketResultViewModel and redraws via showChargeStatus. The back key and
 * the back image both open MainActivity rather than returning to the previous screen.
 */
package com.welraria.bjfy.customer.ui.formulatebus.buyticket

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.JsonParser
import com.welraria.bjfy.customer.MainActivity
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.ui.mine.order.CustomOrderDetailActivity
import com.zd.corelibrary.ext.getExtraString
import kotlinx.coroutines.delay

class BuyTicketResultActivity : BaseActivity<BuyTicketResultViewModel>() {

    /**
     * Read from the extras on first use; the same id is sent to the order detail screen and to the
     * journey query.
     */
    private val orderId: String by lazy { intent.getExtraString(INTENT_KEY_ORDER_ID) }
    /**
     * Defaults to 0, which matches no PAY_TYPE constant, so such a launch is handled like QR code
     * or WeChat: processing is shown first and a query follows.
     */
    private val payType: Int by lazy { intent.getIntExtra(INTENT_KEY_PAY_TYPE, 0) }
    private val isPresale: Boolean by lazy { intent.getBooleanExtra(INTENT_KEY_PRESALE, false) }

    companion object {

        private const val INTENT_KEY_ORDER_ID = "order_id"
        private const val INTENT_KEY_PAY_TYPE = "pay_type"
        private const val INTENT_KEY_PRESALE = "is_presale"

        /**
         * 支付结果状态
         */
        val STATUS_SUCCESS = 0
        val STATUS_FAIL = 1
        val STATUS_PROCESSING = 2
        val STATUS_NO_RESULT = 3

        /**
         * 支付方式
         */
        val PAY_TYPE_BUS_CARD = 10
        val PAY_TYPE_QR_CODE = 11
        val PAY_TYPE_WECHAT = 12
        val PAY_TYPE_ALIPAY = 13

        @JvmStatic
        fun start(context: Context, json: String?) {
            // The JSON must be an object holding order_id, pay_type and is_presale; no
            // charge_status is put, so initData falls back to its default for the pay type.
            val jsonObject = JsonParser().parse(json).asJsonObject
            val intent = Intent(context, BuyTicketResultActivity::class.java)
            intent.putExtra(INTENT_KEY_ORDER_ID, jsonObject.get("order_id").asString)
            intent.putExtra(INTENT_KEY_PAY_TYPE, jsonObject.get("pay_type").asInt)
            intent.putExtra(INTENT_KEY_PRESALE, jsonObject.get("is_presale").asBoolean)
            context.startActivity(intent)
        }

        /**
         * The explicit status overrides the default in initData, but for pay types other than bus
         * card and Alipay the later query can still replace it.
         */
        fun startWithStatus(context: Context, status: Int, payType: Int, orderId: String?, isPresale: Boolean) {
            val intent = Intent(context, BuyTicketResultActivity::class.java)
            intent.putExtra(INTENT_KEY_PAY_TYPE, payType)
            intent.putExtra("charge_status", status)
            intent.putExtra(INTENT_KEY_ORDER_ID, orderId)
            intent.putExtra(INTENT_KEY_PRESALE, isPresale)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = com.welraria.bjfy.customer.R.layout.activity_custom_pay_result

    override fun initData(savedInstanceState: Bundle?) {

        val toolBar = findViewById<FrameLayout>(R.id.flToolbar)
        applyStatusBarPadding(toolBar)
        setStatusBarLightMode(true)
        // 根据支付方式来判断 是否需要查询充值状态
        showChargeStatus(
            if (payType != PAY_TYPE_BUS_CARD && payType != PAY_TYPE_ALIPAY) {
                // Example: pay type 12 opened through start has no charge_status, so 2
                // (processing) shows until the query answers.
                intent.getIntExtra("charge_status", STATUS_PROCESSING)
            } else {
                intent.getIntExtra("charge_status", STATUS_SUCCESS)
            }
        )

        // 回到首页
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
        }

        findViewById<TextView>(R.id.tv2Trip).setOnClickListener {
            //跳转至首页对应 Tab
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("index", 1)
            startActivity(intent)
        }

        findViewById<TextView>(R.id.tv2Order).setOnClickListener {
            val intent = Intent(this, CustomOrderDetailActivity::class.java)
            intent.putExtra("orderId", orderId)
            startActivity(intent)
        }

        // INVISIBLE keeps the trip button's space in the layout, while the fail status removes
        // both buttons with GONE.
        if (isPresale) {
            findViewById<TextView>(R.id.tv2Trip).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv2Trip).isEnabled = false
        }

    }

    override fun initListener() {
        // 延迟查询是否支付成功
        if (payType == PAY_TYPE_BUS_CARD || payType == PAY_TYPE_ALIPAY) {
            return
        }
        // Only one query is made, 3000 ms after launch; nothing retries, so a NO_RESULT screen
        // stays as it is.
        viewModel.launchJob {
            delay(3000)
            viewModel.queryJourneyInfo(orderId, {
                // Codes "02" and "04" show success, "03", "05" and "10" show failure, and null
                // info or any other code shows no result.
                if (it?.orderStatus == "02" || it?.orderStatus == "04") {
                    showChargeStatus(STATUS_SUCCESS)
                } else if (it?.orderStatus == "03" || it?.orderStatus == "05" || it?.orderStatus == "10") {
                    showChargeStatus(STATUS_FAIL)
                } else {
                    showChargeStatus(STATUS_NO_RESULT)
                }
            }, {
                // A failed request, reported as an ApiException, is shown the same way as an
                // unknown order code.
                showChargeStatus(STATUS_NO_RESULT)
            })
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // 返回键回到首页
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first key-down of a press opens MainActivity, so holding back does not
            // start it repeatedly; repeats go to the default handling.
            if (event.repeatCount == 0) {
                startActivity(Intent(applicationContext, MainActivity::class.java))
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Status values outside 0 to 3 change nothing on screen. The fail branch hides both buttons,
     * and no branch here shows them again.
     */
    private fun showChargeStatus(status: Int) {
        if (status == STATUS_SUCCESS) {
            findViewById<ImageView>(R.id.imgStatus).setImageDrawable(resources.getDrawable(com.welraria.bjfy.customer.R.drawable.icon_charge_success))
            findViewById<TextView>(R.id.tvStatus).text = "支付成功"
            findViewById<TextView>(R.id.tvInfo).visibility = View.GONE

        } else if (status == STATUS_FAIL) {
            findViewById<ImageView>(R.id.imgStatus).setImageDrawable(resources.getDrawable(com.welraria.bjfy.customer.R.drawable.icon_charge_fail))
            findViewById<TextView>(R.id.tvStatus).text = "支付失败"
            findViewById<TextView>(R.id.tvInfo).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvInfo).text = "请核实支付渠道余额，重新支付"
            findViewById<TextView>(R.id.tv2Trip).visibility = View.GONE
            findViewById<TextView>(R.id.tv2Order).visibility = View.GONE

        } else if (status == STATUS_PROCESSING) {
            findViewById<ImageView>(R.id.imgStatus).setImageDrawable(resources.getDrawable(com.welraria.bjfy.customer.R.drawable.icon_charge_loading))
            findViewById<TextView>(R.id.tvStatus).text = "支付处理中"
            findViewById<TextView>(R.id.tvInfo).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvInfo).text = "正在处理中，请等待"

        } else if (status == STATUS_NO_RESULT) {
            // 无法直接判断 是成功还是失败
            findViewById<ImageView>(R.id.imgStatus).setImageDrawable(resources.getDrawable(com.welraria.bjfy.customer.R.drawable.icon_charge_no_result))
            findViewById<TextView>(R.id.tvStatus).text = "暂无支付结果"
            findViewById<TextView>(R.id.tvInfo).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvInfo).text = "我们会继续为您尝试充值\n请稍后在订单详情查看"

        }
    }

}
