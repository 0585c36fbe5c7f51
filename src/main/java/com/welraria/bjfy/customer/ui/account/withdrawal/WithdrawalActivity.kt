/*
 * Withdraws a user's balance to a bank card. The WithdrawUserInfo comes from the launching
 * Intent's "WithdrawUserInfo" extra, and its amounts are shown as balance, fee and real amount.
 * Tapping the bank row opens BankListActivity for a result, and the returned "bank" extra fills
 * selectedBank. The withdraw button checks balance, bank and card number in that order. Only then
 * does it call WithdrawalViewModel.withdraw, whose success marks the user as having withdrawn and
 * opens WithdrawalResultActivity with the same info.
 */
package com.welraria.bjfy.customer.ui.account.withdrawal

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.NumberUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.BankBean
import com.welraria.bjfy.customer.net.bean.qr.WithdrawUserInfo
import com.welraria.bjfy.customer.ui.account.banks.BankListActivity
import com.welraria.bjfy.customer.util.DecimalMath
import com.welraria.bjfy.customer.util.UserManager
import com.zd.corelibrary.ext.banClickRepeat as setDebouncedClickListener
import com.zd.corelibrary.ext.setTextIfNotNull
import com.zd.corelibrary.ext.showToast
import kotlinx.android.synthetic.main.activity_withdrawal.*

/**
 * 提现
 */
class WithdrawalActivity: BaseActivity<WithdrawalViewModel>() {
    // The cast runs on first access, so a missing or differently typed extra throws there rather
    // than at launch.
    private val withdrawUserInfo by lazy { intent.getSerializableExtra("WithdrawUserInfo") as WithdrawUserInfo }
    // Null until BankListActivity returns a bank; the withdraw button refuses to submit while it
    // is null.
    private var selectedBank: BankBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_withdrawal
    }

    override fun initListener() {
        // Amounts arrive in hundredths and are divided by 100 before NumberUtils.format with 2,
        // e.g. 12345 becomes 123.45.
        tvBalance.setTextIfNotNull("￥${NumberUtils.format(DecimalMath.divide2(withdrawUserInfo.accountAmount.toString(), "100"), 2)}")
        tvServiceCharge.setTextIfNotNull("￥${NumberUtils.format(DecimalMath.divide2(withdrawUserInfo.withdrawFee.toString(), "100"), 2)}")
        tvRealAmount.setTextIfNotNull("￥${NumberUtils.format(DecimalMath.divide2(withdrawUserInfo.amount.toString(), "100"), 2)}")
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves the previous bank and label as they were.
        if (resultCode == RESULT_OK) {
            selectedBank = data?.getParcelableExtra("bank")
            tvBankName.setTextIfNotNull(selectedBank?.dictLabel)
            tvBankName.setTextColor(resources.getColor(R.color.black65))
        }
    }

    private fun onBackClick(v: View?) {
        finish()
    }

    override fun initData(savedInstanceState: Bundle?) {
        applyStatusBarPadding(flToolbar)
        setStatusBarLightMode(true)

        layoutBank.setOnClickListener(this::onBankClick)
        tvWithdraw.setDebouncedClickListener {
            // Checks run in order and stop at the first failure, which shows its toast and sends
            // no request.
            if (withdrawUserInfo.accountAmount <= 0) {
                showToast(this, "账户没有可提现余额")
            } else if (selectedBank == null) {
                showToast(this, "请选择开户行")
            } else if (edtBankNo.text.toString().trim().isEmpty()) {
                showToast(this, "请输入银行卡号")
            } else {
                // Sends the raw accountAmount, still in hundredths, with the trimmed card number
                // and the bank's dictCode and dictLabel.
                viewModel.withdraw(withdrawUserInfo.accountAmount.toString(), edtBankNo.text.toString().trim(), selectedBank?.dictCode, selectedBank?.dictLabel, {
                    UserManager.user?.isWithdraw = 1
                    startActivity(Intent(this, WithdrawalResultActivity::class.java).apply {
                        putExtra("WithdrawUserInfo", withdrawUserInfo)
                        // isLong is true only when the response's withdraw equals 1; a null
                        // response gives false.
                        putExtra("isLong", it?.withdraw == 1)
                    })
                }, {
                    showToast(this, it.message.toString())
                })
            }
        }

        imgBack.setOnClickListener(this::onBackClick)
    }

    private fun onBankClick(v: View) {
        // Request code 0; onActivityResult looks only at the result code.
        startActivityForResult(Intent(this, BankListActivity::class.java), 0)
    }
}
