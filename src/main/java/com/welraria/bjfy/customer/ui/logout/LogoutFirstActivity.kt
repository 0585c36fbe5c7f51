/*
 * First step of account cancellation: lists what the user will lose and, on tvNext, asks the view
 * model whether cancellation may proceed. The returned code either opens LogoutSecondActivity
 * directly or opens one shared confirmation dialog. Each show method rewrites that dialog's texts
 * and confirm action. Back navigation returns to SettingActivity.
 */
package com.welraria.bjfy.customer.ui.logout

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.MainActivity
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.ReUnsubscribeBean
import com.welraria.bjfy.customer.ui.account.AccountActivity
import com.welraria.bjfy.customer.ui.setting.SettingActivity
import com.welraria.bjfy.customer.util.DialogFactory
import com.welraria.bjfy.customer.util.RecyclerViewItemDecoration
import com.zd.corelibrary.base.SimpleAdapter
import kotlinx.android.synthetic.main.activity_logout_first.*
import kotlinx.android.synthetic.main.item_logout_introduce.*

class LogoutFirstActivity :BaseActivity<LogoutViewModel>(){
    // Built once on first access, and that access is what assigns the three lateinit TextViews
    // below. Each show method therefore calls dialog.dismiss() first, which triggers the creation
    // before those fields are touched.
    private val dialog: Dialog by lazy {
        DialogFactory.createDefaultDialog(this).also { dialog ->
            LayoutInflater.from(this).inflate(R.layout.dialog_confirm_logout, null).also {
                tvDialogContent = it.findViewById(R.id.tvContent)
                tvDialogCancel = it.findViewById(R.id.tvCancel)
                // Cancel only closes the dialog; its label changes per case, but its action does
                // not.
                tvDialogCancel.setOnClickListener { dialog.dismiss() }
                tvDialogConfirm = it.findViewById(R.id.tvConfirm)
                dialog.setContentView(it)
            }
        }
    }
    private lateinit var tvDialogContent: TextView
    private lateinit var tvDialogCancel: TextView
    private lateinit var tvDialogConfirm: TextView

    override fun initData(savedInstanceState: Bundle?) {
        tvNext.setOnClickListener {
            requestUnsubscribe()
        }
        initIntroduceList()
    }

    override fun initListener() {
    }

    private fun requestUnsubscribe() {
        // Codes 0 and 4 can both lead to LogoutSecondActivity; 1 and 2 block it. A null bean or
        // any other code leaves the screen unchanged.
        viewModel.queryUnsubscribe { it: ReUnsubscribeBean? ->
            when (it?.code) {
                0 -> {
                    startActivity(Intent(this,LogoutSecondActivity::class.java))
                    finish()
                }
                1 -> {
                    showUnfinishedOrderDialog()
                }
                2 -> {
                    showBalanceDialog()
                }
                4 -> {
                    showCustomTripDialog()
                }
                else -> return@queryUnsubscribe
            }

        }
    }

    //引言
    private fun initIntroduceList(){
        val listIntroduce = mutableListOf("收藏线路将无法查看", "常用地址将无法查看")
        rv_logout_introduce.adapter =
            object :SimpleAdapter<String>(listIntroduce,R.layout.item_logout_introduce){
                override fun bindItem(holder: BaseViewHolder, data: String, position: Int) {
                    // The number is 1-based, so position 0 becomes "1." before the text.
                    holder.tv_logout_introduce.text =
                        String.format("%d.%s", position + 1, data)
                }
            }
        rv_logout_introduce.addItemDecoration(RecyclerViewItemDecoration())
    }

    override fun getLayoutId() = R.layout.activity_logout_first
    override fun onBackPressed() {
        // Starts SettingActivity with a backward animation instead of only popping this screen.
        startActivity(Intent(this,SettingActivity::class.java))
        overridePendingTransition(R.anim.backward_enter, R.anim.backward_exit)
        finish()
    }

    override fun onPause() {
        // Closes any open dialog when the screen pauses. Because dialog is lazy, the first pause
        // also creates it.
        dialog.dismiss()
        super.onPause()
    }

    private fun showBalanceDialog() {
        dialog.dismiss()
        tvDialogContent.text = "您的在线账户内仍有可用余额请先操作提现再返回此页注销。"
        tvDialogCancel.text = "取消"
        tvDialogConfirm.text = "去提现"
        // The listener is reassigned on every call because the dialog is shared; otherwise the
        // previous case's action would remain.
        tvDialogConfirm.setOnClickListener {
            startActivity(Intent(this,AccountActivity::class.java))
            finish()
        }
        dialog.show()
    }

    private fun showUnfinishedOrderDialog() {
        dialog.dismiss()
        tvDialogContent.text = "您还有常规公交订单处于末付款状态请等待订单处理完成后再注销。"
        tvDialogCancel.text = "取消"
        tvDialogConfirm.text = "去查看"
        tvDialogConfirm.setOnClickListener {
            dialog.dismiss()
            // Passes index 2 to MainActivity before closing this screen.
            startActivity(Intent(this, MainActivity::class.java).putExtra("index", 2))
            finish()
        }
        dialog.show()
    }

    private fun showCustomTripDialog() {
        dialog.dismiss()
        tvDialogContent.text = "您还有剩余定制公交未出行的行程，注销后所有未出行行程将作废(作废后无法还原)。"
        tvDialogCancel.text = "再想想"
        tvDialogConfirm.text = "确认注销"
        // Unlike the other two dialogs, confirming here continues cancellation, the same as code
        // 0.
        tvDialogConfirm.setOnClickListener {
            dialog.dismiss()
            startActivity(Intent(this,LogoutSecondActivity::class.java))
            finish()
        }
        dialog.show()
    }
}
