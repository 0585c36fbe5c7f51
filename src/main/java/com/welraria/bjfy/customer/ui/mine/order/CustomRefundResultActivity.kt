/*
 * Shows the outcome of a refund request, success or failure, chosen by the boolean extra that the
 * two companion starters put into the Intent. initData picks the icon and both texts from that
 * flag, and the bottom button just closes the page.
 */
package com.welraria.bjfy.customer.ui.mine.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.base.BaseViewModel
import kotlinx.android.synthetic.main.activity_custom_refund_result.*

/**
 * @Description: 退款结果页
 */
class CustomRefundResultActivity : BaseActivity<BaseViewModel>() {

    companion object {

        /**
         * Opens the success variant. The extra keys used here must match the one that initData
         * reads back.
         */
        @JvmStatic
        fun startSuccess(context: Context, orderId: String) {
            context.startActivity(Intent(context, CustomRefundResultActivity::class.java)
                    .putExtra("refund_result", true)
                    .putExtra("orderId", orderId))
        }

        @JvmStatic
        fun startFailure(context: Context, orderId: String) {
            context.startActivity(Intent(context, CustomRefundResultActivity::class.java)
                    .putExtra("refund_result", false)
                    .putExtra("orderId", orderId))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_custom_refund_result
    }

    override fun initData(savedInstanceState: Bundle?) {
        // If the extra is missing, for example when the page is opened without either starter, the
        // default false shows the failure state.
        if (intent.getBooleanExtra("refund_result", false)) {
            iv_refund_result.setImageResource(R.drawable.icon_charge_success)
            tv_refund_result.text = "退款申请已提交"
            tv_refund_result_tip.text = "退款会在7个工作日退回到支付账户"
        } else {
            iv_refund_result.setImageResource(R.drawable.icon_charge_fail)
            tv_refund_result.text = "退款失败"
            tv_refund_result_tip.text = "请在“我的”中联系客服咨询详情"
        }

        btn_select_order.setOnClickListener { finish() }
    }

    override fun initListener() {

    }
}
