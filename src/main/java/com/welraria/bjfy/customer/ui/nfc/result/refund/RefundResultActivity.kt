/*
 * Shows the end of a change top-up or balance refund in one of three states: change top-up done,
 * refund done, or refund not done. The start launcher writes the result type, finish type, card,
 * balance, amount and order id into extras, and lazy properties read them back. initData fills in
 * the amount and draws the launched state through updateView. The refund button calls
 * queryOrderStatus, which asks RefundResultViewModel about the order and redraws the page through
 * showState when the status is "0" or "1". finishType decides whether backing out also opens
 * BusinessActivity.
 */
package com.welraria.bjfy.customer.ui.nfc.result.refund

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.NumberUtils
import com.blankj.utilcode.util.ScreenUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.ui.nfc.query.business.BusinessActivity
import com.welraria.bjfy.customer.util.DecimalMath
import com.zd.corelibrary.ext.getExtraString
import com.zd.corelibrary.ext.setTextIfNotNull

class RefundResultActivity : BaseActivity<RefundResultViewModel>() {

    /**
     * The type codes are private, so callers and updateView both go through the getter functions.
     */
    companion object {
        /**
         * 来自找零的充值完成页
         */
        private val TYPE_CHANGE_SUCCESS = 0
        /**
         * 来自余额退款的完成页
         */
        private val TYPE_REFUND_SUCCESS = 1
        /**
         * 来自余额退款的未完成页
         */
        private val TYPE_REFUND_FAIL = 2

        fun getTypeChangeSuccess() = TYPE_CHANGE_SUCCESS

        fun getTypeRefundSuccess() = TYPE_REFUND_SUCCESS

        fun getTypeRefundFail() = TYPE_REFUND_FAIL

        /**
         * Only FINISH_TYPE_BUSINESS changes how back works: it opens BusinessActivity after
         * closing this page. Any other value, including the default, only closes the page.
         */
        private val FINISH_TYPE_DEFAULT = 0
        private val FINISH_TYPE_BUSINESS = 1
        fun getFinishTypeDefault() = FINISH_TYPE_DEFAULT
        fun getFinishTypeBusiness() = FINISH_TYPE_BUSINESS

        /**
         * userMoney has a default, so it can be left out. Only the change-success state displays
         * it.
         */
        fun start(
            context: Context?,
            resultType: Int,
            finishType: Int,
            car: String?,
            userMoney: String? = "",
            money: String?,
            orderId: String?
        ) {
            val intent = Intent(context, RefundResultActivity::class.java)
            intent.putExtra("result_type", resultType)
            intent.putExtra("result_finish_type", finishType)
            intent.putExtra("result_car", car)
            intent.putExtra("result_user_monery", userMoney)
            intent.putExtra("result_monery", money)
            // This key must match the one read by orderId below, spelling included.
            intent.putExtra("result_roder_id", orderId)
            context?.startActivity(intent)
        }
    }

    private val resultType by lazy {
        // Falls back to -1 when the extra is absent. Since -1 matches none of the three types,
        // updateView changes nothing and the layout keeps its XML defaults.
        intent.getIntExtra("result_type", -1)
    }
    private val finishType by lazy {
        // Falls back to -1 when absent, which is not FINISH_TYPE_BUSINESS, so back only closes the
        // page.
        intent.getIntExtra("result_finish_type", -1)
    }


    private val car by lazy {
        intent.getExtraString("result_car")
    }

    private val userMoney by lazy {
        intent.getExtraString("result_user_monery")
    }
    private val money by lazy {
        intent.getExtraString("result_monery")
    }

    private val orderId by lazy {
        // This order id is what the refund status query sends.
        intent.getExtraString("result_roder_id")
    }

    override fun getLayoutId(): Int = R.layout.activity_result_rerund

    override fun initListener() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        applyStatusBarPadding(findViewById<FrameLayout>(R.id.flToolbar))
        setStatusBarLightMode(true) // 状态栏深色文字

        // 返回按钮初始化
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            onBackPressed()
        }

        // 退款按钮点击事件
        findViewById<TextView>(R.id.nfcResultRefund).setOnClickListener { queryOrderStatus() }
        // 返回首页按钮点击事件
        findViewById<TextView>(R.id.nfcResultBack).setOnClickListener { onBackPressed() }
        // The amount is set once, before updateView, and no branch of updateView touches it, so it
        // stays unchanged across state switches. money goes with "100" to DecimalMath.divide2 and
        // is formatted to two decimals, so a divided value of 50 shows as 50.00.
        findViewById<TextView>(R.id.nfcResultMoney).setTextIfNotNull("${NumberUtils.format(DecimalMath.divide2(money, "100"), 2)}")
        // Draws the state given at launch. Later states arrive through showState after a query.
        updateView(resultType)
    }

    /**
     * Each branch sets the icon, message, card block, balance row and refund button itself. This
     * means moving from the fail state to refund success after a query hides the refund button
     * again and brings back the card block. An unknown type skips every branch.
     */
    private fun updateView(type: Int) {
        if (type == getTypeChangeSuccess()) {
            // 图标处理
            findViewById<ImageView>(R.id.nfcResultIv).
                setImageResource(R.drawable.icon_refund_changer_success)
            // 状态描述
            findViewById<TextView>(R.id.nfcResultStatus).setTextIfNotNull("")
            // 提醒信息处理
            findViewById<TextView>(R.id.nfcResultMsg).visibility = View.GONE
            // 卡号内容显示
            findViewById<LinearLayout>(R.id.nfcResultAbnormality).visibility = View.VISIBLE
            // 卡号显示
            findViewById<TextView>(R.id.nfcResultCarTwo).setTextIfNotNull(car)
            // 余额显示
            findViewById<LinearLayout>(R.id.nfcResultYeLl).visibility = View.VISIBLE
            // The balance row appears only in the change-success state and uses the same
            // two-decimal formatting as the amount.
            findViewById<TextView>(R.id.nfcResultYe).setTextIfNotNull("${NumberUtils.format(DecimalMath.divide2(userMoney, "100"), 2)}")
            // 退款按钮
            findViewById<TextView>(R.id.nfcResultRefund).visibility = View.GONE
        } else if (type == getTypeRefundSuccess()) {
            // 图标处理
            findViewById<ImageView>(R.id.nfcResultIv).
                setImageResource(R.drawable.icon_refund_success)
            // 状态描述
            findViewById<TextView>(R.id.nfcResultStatus).setTextIfNotNull("")
            // 提醒信息处理
            findViewById<TextView>(R.id.nfcResultMsg).visibility = View.VISIBLE
            findViewById<TextView>(R.id.nfcResultMsg).setTextIfNotNull("您的退款金额将在24小时内原路返还\n" +
                    "请注意查收")
            // 卡号内容显示
            findViewById<LinearLayout>(R.id.nfcResultAbnormality).visibility = View.VISIBLE
            // 卡号显示
            findViewById<TextView>(R.id.nfcResultCarTwo).setTextIfNotNull(car)
            // 余额显示
            findViewById<LinearLayout>(R.id.nfcResultYeLl).visibility = View.GONE
            // 退款按钮
            findViewById<TextView>(R.id.nfcResultRefund).visibility = View.GONE
        } else if (type == getTypeRefundFail()) {
            // 图标处理
            findViewById<ImageView>(R.id.nfcResultIv).
                setImageResource(R.drawable.icon_refund_fial)
            // 状态描述
            findViewById<TextView>(R.id.nfcResultStatus).setTextIfNotNull("")
            // 提醒信息处理
            findViewById<TextView>(R.id.nfcResultMsg).visibility = View.VISIBLE
            // 退款详细原因描述
            findViewById<TextView>(R.id.nfcResultMsg).setTextIfNotNull("")
            // 卡号内容显示
            findViewById<LinearLayout>(R.id.nfcResultAbnormality).visibility = View.GONE
            // 余额显示
            findViewById<LinearLayout>(R.id.nfcResultYeLl).visibility = View.GONE
            // 退款按钮
            findViewById<TextView>(R.id.nfcResultRefund).visibility = View.VISIBLE
        }
    }

    /**
     * finish() only schedules the close, so the startActivity call below still runs.
     */
    override fun onBackPressed() {
        // 销毁当前页
        finish()
        // 条件判断来自业务页面，再去回到业务页面
        if (finishType == FINISH_TYPE_BUSINESS) {
            startActivity(Intent(this, BusinessActivity::class.java))
        }
    }

    /**
     * 退款，查询结果接口
     */
    private fun queryOrderStatus() {
        // A null reply is ignored. Status "0" switches to the fail state, "1" switches to refund
        // success, and any other status leaves the page as it is.
        viewModel.loadRefundResult(orderId, { res ->
            res?.run {
                if (status == "0") {
                    showState(getTypeRefundFail())
                } else if (status == "1") {
                    showState(getTypeRefundSuccess())
                }
            }
        }, {errorInfo ->
            val toast = Toast.makeText(applicationContext, errorInfo.message.toString(), Toast.LENGTH_SHORT)
            // The error toast is centered and then offset by a quarter of the screen height; with
            // integer division, a 1920 px tall screen gives 480 px.
            toast.setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight()/4)
            toast.show()
        })
    }

    /**
     * The single path by which query results redraw the page; it just forwards to updateView.
     */
    private fun showState(type: Int) {
        updateView(type)
    }
}
