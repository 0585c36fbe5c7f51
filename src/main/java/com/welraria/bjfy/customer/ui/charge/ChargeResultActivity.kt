/*
 * Shows the result of a top-up order. The page opens in the loading state, waits three seconds,
 * asks ChargeResultViewModel once for the order's journey info, and maps the returned order status
 * to a success, failure or no-result screen. The order id, amount, type and origin come from the
 * intent extras that launch writes. showStatus redraws the page and rebinds the tvOne click each
 * time it is called. Leaving the page goes through onBackPressed, which opens AccountActivity or
 * MainActivity depending on charge_from.
 */
package com.welraria.bjfy.customer.ui.charge

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.NumberUtils
import com.google.gson.JsonParser
import com.welraria.bjfy.customer.MainActivity
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.ui.account.AccountActivity
import com.welraria.bjfy.customer.ui.nfc.charge.NfcChargeActivity
import com.zd.corelibrary.ext.getExtraString
import com.welraria.bjfy.customer.R
import kotlinx.android.synthetic.main.activity_charge_result.*
import kotlinx.coroutines.delay

class ChargeResultActivity : BaseActivity<ChargeResultViewModel>() {

    /**
     * Each extra is read from the intent only on first access and then kept, so these must not be
     * touched before the activity has its intent. The getters below unwrap them.
     */
    private val chargeTypeLazy = lazy { intent.getExtraString("charge_type") }
    private val orderIdLazy = lazy { intent.getExtraString("order_id") }
    /**
     * A missing charge_money yields 0, which is displayed as 0.00 yuan.
     */
    private val chargeMoneyLazy = lazy { intent.getIntExtra("charge_money", 0) }
    private val chargeFromLazy = lazy { intent.getExtraString("charge_from") }

    private val chargeMoney: Int
        get() = chargeMoneyLazy.value

    private val chargeFrom: String
        get() = chargeFromLazy.value

    private val chargeType: String
        get() = chargeTypeLazy.value

    private val orderId: String
        get() = orderIdLazy.value

    companion object {

        /**
         * These four codes are the values charge_status carries and the values showStatus switches
         * on. Any other value draws nothing and only sets the tvOne listener.
         */
        private val STATUS_SUCCESS = 0
        private val STATUS_FAIL = 1
        private val STATUS_LOADING = 2
        private val STATUS_NO_RESULT = 3

        val statusSuccessCode: Int
            get() = STATUS_SUCCESS
        val statusFailCode:Int
            get() = STATUS_FAIL
        val statusLoadingCode:Int
            get() = STATUS_LOADING
        val statusNoResultCode:Int
            get() = STATUS_NO_RESULT

    /**
     * data must be a JSON object holding order_id, charge_money, charge_type and charge_from. If a
     * key is missing, the Gson lookup returns null and the as-call fails before any activity
     * starts.
     */
    fun launch(context: Context, data: String?) {
        val jsonObj = JsonParser().parse(data).asJsonObject
        context.startActivity(Intent(context, ChargeResultActivity::class.java).apply {
            putExtra("order_id", jsonObj["order_id"].asString)
            putExtra("charge_money", jsonObj["charge_money"].asInt)
            // Every launch starts in the loading state, and the real outcome comes from the
            // delayed query in initListener.
            putExtra("charge_status", STATUS_LOADING)
            putExtra("charge_type", jsonObj["charge_type"].asString)
            putExtra("charge_from", jsonObj["charge_from"].asString)
        })
    }
    }


    override fun getLayoutId(): Int = R.layout.activity_charge_result

    override fun initListener() {
        viewModel.launchJob {
            // Waits 3000 ms and then queries exactly once with no retry, so an order that is still
            // pending ends on the no-result screen.
            delay(3000)
            viewModel.requestChargeResult(orderId, {
                // A null journey info falls into the else branch, as does any status code not
                // listed here.
                when (it?.orderStatus) {
                    "02", "04" -> {
                        //成功
                        showStatus(statusSuccessCode)
                    }
                    "03", "05", "10" -> {
                        //失败
                        showStatus(statusFailCode)
                    }
                    else -> {
                        //无结果
                        showStatus(statusNoResultCode)
                    }
                }
            }, {
                // A request error is shown as no result, not as a failed charge.
                showStatus(statusNoResultCode)
            })
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        applyStatusBarPadding(flToolbar)
        setStatusBarLightMode(true)
        // Draws the initial state so something is visible before the delayed query replaces it.
        showStatus(intent.getIntExtra("charge_status", STATUS_LOADING))

        imgBack.setOnClickListener {
            onBackPressed()
        }
        tvBack.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        // Only the exact string AccountActivity returns there, and any other origin opens
        // MainActivity. The target is started before super pops this page.
        when (chargeFrom) {
            "AccountActivity" -> startActivity(Intent(this@ChargeResultActivity, AccountActivity::class.java))
            else -> startActivity(Intent(this@ChargeResultActivity, MainActivity::class.java))
        }
        super.onBackPressed()
    }

    private fun showStatus(status: Int) {
        when {
            status == STATUS_SUCCESS -> {
                //充值成功
                when (chargeType) {
                    "01" -> {
                        //跳转到NFC充值页面
                        startActivity(Intent(this@ChargeResultActivity, NfcChargeActivity::class.java).apply {
                            putExtra("type", 2)
                            putExtra("orderId", orderId)
                            putExtra("chargeMoney", chargeMoney)
                        })
                        // This early return also skips binding the tvOne listener at the end of
                        // the method.
                        return
                    }
                    else -> {
                        imgStatus.setImageDrawable(resources.getDrawable(R.drawable.icon_charge_success))
                        tvStatus.text = "充值成功"
                        tvInfo.visibility = View.VISIBLE
                        // The amount is stored in hundredths of a yuan, so 1250 is formatted with
                        // two decimals as 12.50.
                        tvInfo.text = "已成功充值${NumberUtils.format(chargeMoney.toDouble() / 100, 2)}元"
                        tvOne.visibility = View.GONE
                        tvBack.visibility = View.VISIBLE
                    }
                }
            }
            status == STATUS_FAIL -> {
                //充值失败
                imgStatus.setImageDrawable(resources.getDrawable(R.drawable.icon_charge_fail))
                tvStatus.text = "充值失败"
                tvInfo.visibility = View.GONE
                tvOne.visibility = View.VISIBLE
                tvOne.text = "返回充值页"
                tvBack.visibility = View.VISIBLE
            }
            status == STATUS_LOADING -> {
                //充值处理中
                imgStatus.setImageDrawable(resources.getDrawable(R.drawable.icon_charge_loading))
                tvStatus.text = "充值处理中"
                tvInfo.visibility = View.VISIBLE
                tvInfo.text = "正在处理中，请等待"
                tvOne.visibility = View.GONE
                tvBack.visibility = View.GONE
            }
            status == STATUS_NO_RESULT -> {
                //暂无充值结果
                imgStatus.setImageDrawable(resources.getDrawable(R.drawable.icon_charge_no_result))
                tvStatus.text = "暂无充值结果"
                tvInfo.visibility = View.VISIBLE
                tvInfo.text = "我们会继续为您尝试充值\n请稍后在订单详情查看"
                tvOne.visibility = View.GONE
                tvBack.visibility = View.GONE
            }
        }

        // The listener is rebound on every call, so a click follows the latest status. On success
        // it goes through the back routing, and in every other state it only finishes this page.
        tvOne.setOnClickListener {
            when {
                status == STATUS_SUCCESS -> onBackPressed()
                else -> finish()
            }
        }
    }
}
