/*
 * Shows the user's account balance and switches the screen between a pending-withdrawal view and a
 * ready-to-withdraw view. Each onResume calls loadWithdrawInfo, which asks
 * AccountViewModel.fetchWithdrawInfo for a WithdrawUserInfo. In the success callback it fills the
 * balance text, picks the view by status and rebinds the click listeners to that info. Cancelling
 * a withdrawal reloads at once, and coming back from the withdrawal, charge or balance-detail
 * screens reloads through onResume, so the screen follows the server's latest answer.
 */
package com.welraria.bjfy.customer.ui.account

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.welraria.bjfy.customer.MainActivity
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.ui.account.balanceDetail.BalanceDetailActivity
import com.welraria.bjfy.customer.ui.account.withdrawal.WithdrawalActivity
import com.welraria.bjfy.customer.ui.charge.ChargeActivity
import com.welraria.bjfy.customer.util.DecimalMath
import com.welraria.bjfy.customer.util.DialogFactory
import com.welraria.bjfy.customer.util.UserManager
import com.zd.corelibrary.ext.setTextIfNotNull
import com.zd.corelibrary.ext.showToast
import com.zd.corelibrary.network.ApiException
import com.welraria.bjfy.customer.R
import kotlinx.android.synthetic.main.activity_account.*

class AccountActivity : BaseActivity<AccountViewModel>() {
    override fun getLayoutId(): Int = R.layout.activity_account

    // Listeners are set inside the success callback so they use the latest info; each load
    // replaces them, because setOnClickListener keeps only one listener per view.
    private fun loadWithdrawInfo() {
        viewModel.fetchWithdrawInfo(
            {
                it?.let { info ->
                    tvBalance.text =
                        "￥" + DecimalMath.divide2(info.totalAmount.toString(), "100").toDouble()
                    // Status 1: a withdrawal is pending and can be cancelled
                    if (info.status == 1) {
                        layoutWithdraw.visibility = View.VISIBLE
                        tvInfo.text = "可用账户余额" + DecimalMath.divide2(
                            info.accountAmount.toString(),
                            "100"
                        ) + "元，冻结账户余额" + DecimalMath.divide2(info.frozenBalance.toString(), "100") + "元"
                        tvTime1.setTextIfNotNull("提现申请时间：" + info.withdrawalApplTime)
                        tvTime2.setTextIfNotNull("预计到账时间：" + info.expectTime)

                        // In the pending state the withdraw entry is hidden and only the cancel
                        // action is offered.
                        layout.visibility = View.GONE
                        tvCancelWithdraw.visibility = View.VISIBLE
                        tvCancelWithdraw.setOnClickListener {
                            DialogFactory.createYesNoDialog(
                                this,
                                "您确定要撤销提现吗？",
                                info = null,
                                cancelText = "取消",
                                confirmText = "确定",
                                "#D9000000",
                                "#FF00A862",
                                onOk = {
                                    viewModel.cancelWithdraw({
                                        // Clears the cached user's withdraw flag locally, then
                                        // reloads so the screen moves to the other branch once the
                                        // server no longer reports status 1.
                                        UserManager.getUser()?.isWithdraw = 0
                                        showToast("撤销成功")
                                        loadWithdrawInfo()
                                    }) { e: ApiException ->
                                        showToast(e.message.toString())
                                    }
                                },
                                {}).show()
                        }
                    } else {
                        // Any status other than 1 shows the withdraw entry. On click the checks
                        // run in order: no available amount, then a nonzero exeStatus, and only
                        // then does the withdrawal screen open.
                        layoutWithdraw.visibility = View.GONE
                        tvCancelWithdraw.visibility = View.GONE
                        layout.visibility = View.VISIBLE
                        tvWithdrawal.setOnClickListener {
                            if (info.accountAmount <= 0) {
                                showToast("账户没有可提现余额")
                            } else if (info.exeStatus != 0) {
                                // A notice with only a confirm label; both of its callbacks do
                                // nothing.
                                DialogFactory.createYesNoDialog(
                                    this,
                                    "无法提交",
                                    info = "您还有异常订单未处理，请前往扫码乘车页面处理完成后再进行提现。",
                                    cancelText = null, confirmText = "我知道了",
                                    null, "#FF00A862",
                                    onOk = {}, {}).show()
                            } else {
                                // The whole info object goes to WithdrawalActivity under the
                                // "WithdrawUserInfo" key.
                                startActivity(
                                    Intent(
                                        this,
                                        WithdrawalActivity::class.java
                                    ).putExtra(
                                        "WithdrawUserInfo", info
                                    )
                                )
                            }
                        }
                    }
                }
            },
        ) { e: ApiException ->
            showToast(e.message.toString())
        }
    }

    // super is not called, so back does not finish this activity directly and launches
    // MainActivity instead; imgBack reuses this path.
    override fun onBackPressed() {
        startActivity(Intent(this, MainActivity::class.java))
    }

    override fun onResume() {
        super.onResume()
        loadWithdrawInfo()
    }

    override fun initData(savedInstanceState: Bundle?) {
        applyStatusBarPadding(flToolbar)
        setStatusBarLightMode(true)

        tvCharge.setOnClickListener {
            ChargeActivity.start(this, from = "AccountActivity")
        }

        imgBack.setOnClickListener {
            onBackPressed()
        }
        layoutBalanceDetail.setOnClickListener {
            startActivity(Intent(this, BalanceDetailActivity::class.java))
        }
    }

    override fun initListener() {
    }
}
