/*
 * Lets the user type a redeem code, sends it through RedeemCouponsViewModel and shows the outcome
 * in one reused dialog whose look depends on the numeric status returned. The check-order button
 * calls submitRedeemCode, which stops empty input with a centred toast before calling the view
 * model. The callback passes the status to showRedeemResult. Status 1 sets redeemSucceeded, which
 * onBackPressed turns into RESULT_OK for the caller. The dialog is created on the first result and
 * dismissed in onDestroy.
 */
package com.welraria.bjfy.customer.ui.coupon.redeem

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.ScreenUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.view.DialogHelper

class RedeemCouponsActivity : BaseActivity<RedeemCouponsViewModel>() {

    private var dialog: Dialog? = null
    /**
     * Set only by status 1 and never cleared, so one success in this screen's lifetime makes back
     * navigation report RESULT_OK.
     */
    private var redeemSucceeded = false

    override fun getLayoutId(): Int {
        return R.layout.activity_redeem_coupon
    }

    override fun initListener() {
    }

    /**
     * 提交兑换码
     */
    private fun submitRedeemCode() {
        val redeemCode = findViewById<EditText>(R.id.et_redeem_code).text
        // The Editable is empty only when it has zero characters, so a code made only of spaces
        // passes this check and is sent as typed.
        if (redeemCode.isEmpty()) {
            Toast.makeText(
                    applicationContext, "请输入兑换码！", Toast.LENGTH_SHORT).apply {
                // Moves the toast down from the screen centre by a quarter of the screen height,
                // for example 480 px on a screen 1920 px tall.
                setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4)
            }.show()
            return
        }
        // The callback gets the exchange result; a null status falls through to the else branch of
        // showRedeemResult.
        viewModel.redeemCoupon(findViewById<EditText>(R.id.et_redeem_code).text.toString()) {
            showRedeemResult(it?.redeenStatus)
        }
    }

    override fun onBackPressed() {
        // Only the back-button path sets a result, and it must be set before super finishes the
        // activity.
        if (redeemSucceeded) setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Dismissing here stops a showing dialog from outliving the activity's window.
        dialog?.dismiss()
        super.onDestroy()
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_unuse).setOnClickListener(::noOp)

        findViewById<Button>(R.id.bt_check_order).setOnClickListener(::onCheckOrderClick)
    }

    private fun onCheckOrderClick(view: View) {
        submitRedeemCode()
    }

    private fun showRedeemResult(status: Int?) {
        // A fresh view is inflated for every result, so each dialog content starts clean and needs
        // its own listeners.
        val view = layoutInflater.inflate(R.layout.dialog_redeem_results, null)

        val tvResult = view.findViewById<TextView>(R.id.tv_redeem_result)
        val llResult = view.findViewById<LinearLayout>(R.id.ll_redeem_result)
        val tvReason = view.findViewById<TextView>(R.id.tv_redeem_reason)
        val ivResult = view.findViewById<ImageView>(R.id.iv_redeem_result)
        val ivDismiss = view.findViewById<ImageView>(R.id.iv_dismiss)

        // Status 1 is success, and 2 to 5 each map to a failure reason, with 4 and 5 sharing an
        // icon. Any other value, including null, shows the raw value, for example "null" or "7".
        when (status) {
            1 -> {
                redeemSucceeded = true
                tvResult.text = "优惠券兑换成功"
                tvReason.visibility = View.GONE
                ivResult.setImageResource(R.drawable.icon_redeem_success)
                llResult.setBackgroundResource(R.drawable.bg_redeem_result_success)
            }
            2 -> {
                tvResult.text = "兑换失败"
                tvReason.text = "兑换码已失效"
                tvReason.visibility = View.VISIBLE
                ivResult.setImageResource(R.drawable.icon_redeem_fail)
                llResult.setBackgroundResource(R.drawable.bg_redeem_result_fail)
            }
            3 -> {
                tvResult.text = "兑换失败"
                tvReason.text = "兑换码已使用"
                tvReason.visibility = View.VISIBLE
                ivResult.setImageResource(R.drawable.icon_redeem_used)
                llResult.setBackgroundResource(R.drawable.bg_redeem_result_fail)
            }
            4 -> {
                tvResult.text = "兑换失败"
                tvReason.text = "无效兑换码"
                tvReason.visibility = View.VISIBLE
                ivResult.setImageResource(R.drawable.icon_redeem_invlid)
                llResult.setBackgroundResource(R.drawable.bg_redeem_result_fail)
            }
            5 -> {
                tvResult.text = "兑换失败"
                tvReason.text = "兑换码超过兑换数量限制"
                tvReason.visibility = View.VISIBLE
                ivResult.setImageResource(R.drawable.icon_redeem_invlid)
                llResult.setBackgroundResource(R.drawable.bg_redeem_result_fail)
            }
            else -> {
                tvResult.text = "兑换失败"
                tvReason.text = "未知状态:$status"
                tvReason.visibility = View.VISIBLE
                // Resource id 0 clears the image, because this branch has no icon of its own.
                ivResult.setImageResource(0)
                llResult.setBackgroundResource(R.drawable.bg_redeem_result_fail)
            }
        }

        // One dialog is kept across results; only its content view is replaced below.
        if (dialog == null)
            dialog = DialogHelper.createDialog(this, false)

        // ivDismiss belongs to the view just inflated, so its listener has to be set on every
        // call.
        ivDismiss.setOnClickListener(::dismissResultDialog)

        dialog!!.setContentView(view)
        dialog!!.show()
    }

    private fun dismissResultDialog(view: View) {
        dialog?.dismiss()
    }

    private fun noOp(view: View) {

    }

    companion object

}
