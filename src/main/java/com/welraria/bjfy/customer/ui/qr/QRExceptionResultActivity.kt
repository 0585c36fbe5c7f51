/*
 * Shows the result of a batch of order payments, using success and failure counts passed in
 * through the launching intent. start() puts the two counts under the same keys that the lazy
 * properties read back. initData pads the toolbar, renders the counts with showResult and wires up
 * the click handlers. The two text buttons and a first hardware back press all open MainActivity,
 * while the toolbar back image only finishes this screen.
 */
package com.welraria.bjfy.customer.ui.qr

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.welraria.bjfy.customer.MainActivity
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.R
import kotlinx.android.synthetic.main.activity_qr_exception_result.*

class QRExceptionResultActivity : BaseActivity<BaseViewModel>() {

    // Each count is read from the intent on first access and defaults to 0 if the extra is absent.
    // With both at 0, showResult takes the all-success branch and reports 0 orders.
    val successSize: Int by lazy { intent.getIntExtra("success_size", 0) }; val failSize: Int by lazy { intent.getIntExtra("fail_size", 0) }


    companion object {
    /**
     * The extra keys must stay identical to the ones read by successSize and failSize, or both
     * counts fall back to 0.
     */
    fun start(context: Context, successSize: Int, failSize: Int) {
        val intent = Intent(context, QRExceptionResultActivity::class.java)
        intent.putExtra("success_size", successSize)
        intent.putExtra("fail_size", failSize)
        context.startActivity(intent)
    }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_qr_exception_result
    }

    override fun initData(savedInstanceState: Bundle?) {
        applyStatusBarPadding(flToolbar)
        setStatusBarLightMode(true)
        showResult(
            successSize,
            failSize
        )
        imgBack.setOnClickListener { onImgBackClick(it) }
        tvBack.setOnClickListener { onBackButtonClick(it) }
        tvOne.setOnClickListener { onOneButtonClick(it) }
    }

    override fun initListener() {

    }

    private fun onBackButtonClick(view: View) {
        val motoIntent = Intent(this, MainActivity::class.java)
        startActivity(motoIntent)
    }

    private fun onOneButtonClick(view: View) {
        val motoIntent = Intent(this, MainActivity::class.java)
        startActivity(motoIntent)
    }

    private fun onImgBackClick(view: View) {
        finish()
    }


    // Only the first back event (repeatCount 0) is handled here. Returning true consumes it, so
    // MainActivity is opened instead of this activity finishing. Repeated events from a held key
    // go to the default handling.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            val motoIntent = Intent(applicationContext, MainActivity::class.java)
            startActivity(motoIntent)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    // failCount alone decides whether a failure layout is shown, and successCount then chooses
    // partial or total failure. For example, (2, 1) gives the partial-success icon with "2" and
    // "1" in the text, (0, 3) gives the failure icon and text, and (5, 0) gives the success
    // layout. Both failure layouts hide tvBack, so tvOne is the only text button left.
    fun showResult(successCount: Int, failCount: Int) {
        if (failCount > 0) {//失败
            tvOne.visibility = View.VISIBLE
            tvOne.text = "返回乘车页"
            tvBack.visibility = View.GONE
            if (successCount > 0) {//大于0为部分成功
                imgStatus.setImageDrawable(
                    resources.getDrawable(R.drawable.icon_charge_success_part)
                )
                tvStatus.text = "部分订单支付成功"
                tvInfo.text =
                    "支付成功" + successCount + "单,支付失败" + failCount + "单 \n请保证代扣渠道余额充足 "
            } else {//都失败了
                imgStatus.setImageDrawable(
                    resources.getDrawable(R.drawable.icon_charge_fail)
                )
                tvStatus.text = "订单支付失败"
                tvInfo.text = "支付失败" + failCount + "单 \n请保证代扣渠道余额充足 "
            }
        } else {//全部成功
            imgStatus.setImageDrawable(
                resources.getDrawable(R.drawable.icon_charge_success)
            )
            tvStatus.text = "支付成功"
            tvInfo.text = "支付成功" + successCount + "单"
            tvOne.visibility = View.VISIBLE
            tvOne.text = "去乘车"
            tvBack.visibility = View.VISIBLE
        }
    }
}
