/*
 * Lets the user top up either a wallet balance (charge type "00") or a given card ("01") by
 * picking one of eight fixed amounts and paying through the Ali or WX channel. initData reads the
 * extras written by start, picks which header layout to show, fills the amount grid and wires
 * every click. The chosen amount lives in chargeAmount, and the chosen channel lives in the
 * isSelected state of the two payment rows. submitCharge asks the view model for an order, stores
 * its orderId and hands the pay parameters to PayUtil, whose outcome comes back as a message to
 * payHandler. Balances are held in fen, a hundredth of a yuan, while amounts are whole yuan, so
 * each comparison or display scales by 100.
 */
package com.welraria.bjfy.customer.ui.charge

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.NumberUtils
import com.welraria.bjfy.customer.MainActivity
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.qr.PayResult
import com.welraria.bjfy.customer.net.bean.qr.SelectChargeBean
import com.welraria.bjfy.customer.ui.topup.TopUpActivity
import com.welraria.bjfy.customer.util.PayUtil
import com.welraria.bjfy.customer.util.UserManager
import com.welraria.bjfy.customer.view.SpaceItemDecoration
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.getExtraString
import com.zd.corelibrary.ext.showToast

/**
 * 充值
 */

class ChargeActivity : BaseActivity<ChargeViewModel>() {
    /**
     * Null until initData builds it, and only reached through safe calls.
     */
    private var chargeAdapter: ChargeAdapter? = null
    /**
     * Whole yuan of the selected option; 0 means nothing is chosen yet, which submitCharge
     * rejects.
     */
    private var chargeAmount = 0
    /**
     * Held in fen: it is shown divided by 100 and checked against the 100000 card cap, and in
     * wallet mode onResume overwrites it.
     */
    private var cardBalance = 0.0
    /**
     * Codes sent to recharge; which one is used follows the isSelected state of layoutAliPay at
     * submit time.
     */
    private val aliPayType = "07"
    private val wxPayType = "06"
    /**
     * Holds one bean per entry of amountOptions in the same order, so a grid position indexes both
     * lists.
     */
    private val selectItems: ArrayList<SelectChargeBean> = ArrayList<SelectChargeBean>()
    private val amountOptions = intArrayOf(
        2,
        10,
        20,
        30,
        50,
        100,
        200,
        500
    )
    /**
     * Filled from the recharge response before invokePayment runs, then reused in the pay JSON and
     * in the result screen.
     */
    private var orderId = ""
    private var cardNo = ""
    /**
     * "01" means card mode; any other value gets the wallet layout. Only "00" triggers the balance
     * query in onResume.
     */
    private var chargeType = "00"

    companion object {

        /**
         * @param context 上下文
         * @param chargeType 充值类型，"01"为卡充值，默认"00"
         * @param cardNo 卡号
         * @param money 卡内余额
         * @param from 充值来源
         */
        fun start(
            context: Context?,
            chargeType: String = "00",
            cardNo: String = "",
            money: Double = 0.0,
            from: String = ""
        ) {
            // These keys must match the ones read in initData, invokePayment, payHandler and
            // onBackPressed; with a null context nothing is started.
            val intent = Intent(context, ChargeActivity::class.java)
            intent.putExtra("charge_type", chargeType)
            intent.putExtra("card_no", cardNo)
            intent.putExtra("money", money)
            intent.putExtra("from", from)
            context?.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return com.welraria.bjfy.customer.R.layout.activity_charge
    }

    override fun initData(savedInstanceState: Bundle?) {
        this.applyStatusBarPadding(findViewById<FrameLayout>(R.id.flToolbar))
        this.setStatusBarLightMode(true)
        this.chargeType = getExtraString(this.intent, "charge_type")
        // The card number is read only in card mode; in wallet mode recharge receives the empty
        // string.
        if (chargeType == "01") {
            this.cardNo = getExtraString(this.intent, "card_no")
        }

        this.cardBalance = intent.getDoubleExtra("money", 0.0)
        if (chargeType == "01") {
            findViewById<RelativeLayout>(R.id.layoutCard).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutDefault).visibility = View.GONE
            findViewById<TextView>(R.id.tvCardNo).text = "卡号：$cardNo"
            // Fen are shown as yuan, e.g. 12345 becomes 123.45.
            findViewById<TextView>(R.id.tvCardBalance).text = "￥${NumberUtils.format(cardBalance / 100, 2)}"
        } else {
            findViewById<RelativeLayout>(R.id.layoutCard).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layoutDefault).visibility = View.VISIBLE
        }
        // Ali is preselected so a channel is always chosen before any click, and
        // updatePaymentIcons syncs the check icon to it.
        findViewById<LinearLayout>(R.id.layoutAliPay).isSelected = true
        updatePaymentIcons()

        findViewById<TextView>(R.id.tvTransactionNo).text =
            UserManager.user?.cardNo
        findViewById<RecyclerView>(R.id.recycler).layoutManager = GridLayoutManager(this, 2)
        chargeAdapter = ChargeAdapter(arrayListOf())
        findViewById<RecyclerView>(R.id.recycler).addItemDecoration(
            SpaceItemDecoration(
                SizeUtils.dp2px(7f),
                0,
                0,
                SizeUtils.dp2px(7f)
            )
        )
        // Because of the post-increment, the condition sees 0..7 and the body sees 1..8, so i - 1
        // runs over indices 0..7 and eight beans are added.
        var i = 0
        while (i++ <= 7) {
            val selectChargeBean = SelectChargeBean()
            selectChargeBean.isSelect = false
            selectChargeBean.value = amountOptions[i - 1].toString() + ""
            selectItems.add(selectChargeBean)
        }
        chargeAdapter?.setData2(selectItems)
        // pos is the grid position, which matches both amountOptions and selectItems since all
        // three share one order.
        chargeAdapter?.setOnItemClickListener { pos: Int, bean: SelectChargeBean? ->
            findViewById<TextView>(R.id.tvCharge).text =
                "立即充值 ￥" + bean?.value + ".00"
            chargeAmount = amountOptions[pos]
            // The same post-increment pattern clears every bean and marks only pos, leaving
            // exactly one selected before the list is handed back to the adapter to redraw.
            var j = 0
            while (j++ <= 7) {
                selectItems[j - 1].isSelect = false
                if (j - 1 == pos) {
                    selectItems[j - 1].isSelect = true
                }
            }
            chargeAdapter?.setData2(selectItems)
        }
        findViewById<RecyclerView>(R.id.recycler).adapter = chargeAdapter
        // Goes through the overridden onBackPressed below, not the default.
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            onBackPressed()
        }
        // The two rows work as a radio pair: selecting one clears the other.
        findViewById<LinearLayout>(R.id.layoutAliPay).setOnClickListener {
            findViewById<LinearLayout>(R.id.layoutAliPay).isSelected = true
            findViewById<LinearLayout>(R.id.layoutWX).isSelected = false
            updatePaymentIcons()
        }
        findViewById<LinearLayout>(R.id.layoutWX).setOnClickListener {
            findViewById<LinearLayout>(R.id.layoutWX).isSelected = true
            findViewById<LinearLayout>(R.id.layoutAliPay).isSelected = false
            updatePaymentIcons()
        }

        findViewById<TextView>(R.id.tvCharge).setOnClickListener {
            submitCharge()
        }
        // 充值记录 (wallet only): the balance goes along in fen, as TopUpActivity reads "money"
        findViewById<TextView>(R.id.tvRecord).setOnClickListener {
            startActivity(Intent(this, TopUpActivity::class.java).putExtra("money", cardBalance))
        }
        findViewById<NestedScrollView>(R.id.scroll).scrollTo(0, 0)
    }

    private fun submitCharge() {
        if (chargeAmount == 0){
            showToast(this, "请选择充值金额")
            return
        }
        // Cap check in fen: with 95000 on the card, 100 yuan gives 10000 + 95000 = 105000, which
        // is rejected, while 50 yuan gives exactly 100000 and passes.
        if (chargeType == "01"&&chargeAmount*100+cardBalance>100000){
            showToast(this, "充值后卡内金额不能超过1000元，请重新选择金额")
            return
        }
        // The amount goes out in whole yuan, alongside the channel code, charge type and card
        // number.
        this.viewModel.recharge(
            chargeAmount,
            if (findViewById<LinearLayout>(R.id.layoutAliPay).isSelected) aliPayType else wxPayType,
            chargeType,
            cardNo,
            onSuccess = {
                if (it != null) {
                    // orderId must be stored first, because invokePayment embeds it in the JSON
                    // and payHandler forwards it to the result screen.
                    orderId = it.orderId
                    invokePayment(it.payparm)
                }
            },
            onFailed = {
                showToast(this, it.message.toString())
            }
        )
    }

    private fun invokePayment(payParam: String) {
        // The channel is read again from the rows here. The last argument is a JSON string with
        // the amount in fen as a double, e.g. 20 yuan becomes 2000.0.
        PayUtil().startPay(
            this,
            if (findViewById<LinearLayout>(R.id.layoutAliPay).isSelected) PayUtil.aliPayType else PayUtil.wxPayType,
            payParam,
            payHandler,
            "{\"order_id\":$orderId," +
                    "\"charge_money\":${chargeAmount * 100.0}," +
                    "\"charge_type\":$chargeType," +
                    "\"charge_from\":\"${intent.getStringExtra("from")}\"" +
                    "}"
        )
    }

    override fun initListener() {
    }

    class ChargeAdapter(itemDatas: ArrayList<SelectChargeBean>) :
        SimpleAdapter<SelectChargeBean>(
            itemDatas,
            com.welraria.bjfy.customer.R.layout.item_charge
        ) {
        /**
         * The selected item's layout is disabled, so its disabled drawable state is what marks the
         * selection.
         */
        override fun bindItem(holder: SimpleAdapter.BaseViewHolder, data: SelectChargeBean, pos: Int) {
            holder.itemView.findViewById<TextView>(R.id.tvChargeMoney).text =
                data.value + "元"
            holder.itemView.findViewById<LinearLayout>(R.id.itemLayout).isEnabled =
                !data.isSelect
        }
    }

    @SuppressLint("HandlerLeak")
    private val payHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            @Suppress("UNCHECKED_CAST")
            val payResult = PayResult(msg.obj as Map<String?, String?>)
            val resultInfo: String = payResult.result
            val resultStatus = payResult.resultStatus
            // 判断resultStatus 为9000则代表支付成功
            when (resultStatus) {
                "9000" -> {
                    ToastUtils.showShort("订单支付成功")
                    val intent = Intent(
                        this@ChargeActivity,
                        ChargeResultActivity::class.java
                    )
                    intent.putExtra("order_id", orderId)
                    // Sent as an int in fen, e.g. 20 yuan becomes 2000.
                    intent.putExtra("charge_money", chargeAmount * 100)
                    intent.putExtra(
                        "charge_status",
                        ChargeResultActivity.statusSuccessCode
                    )
                    intent.putExtra("charge_type", chargeType)
                    intent.putExtra("charge_from", this@ChargeActivity.intent.getStringExtra("from"))
                    startActivity(intent)
                }
                "8000" -> {
                    // 不做提示
                }
                "4000" -> {
                    // 该笔订单支付失败
                    ToastUtils.showShort("订单支付失败")
                }
                "5000" -> {
                    // 该笔订单重复请求
                    ToastUtils.showShort("订单支付重复请求")
                }
                "6001" -> {
                    // 该笔订单已取消
                    ToastUtils.showShort("订单支付已取消")
                }
                "6002" -> {
                    // 该笔订单网络连接出错，请重试
                    ToastUtils.showShort("订单支付网络连接出错，请重试")
                }
                "6004" -> {
                    // 未获取到支付结果
                    ToastUtils.showShort("未获取到支付结果，请稍后查询重试")
                }
                else -> {
                    // 该笔订单支付错误
                    ToastUtils.showShort("支付错误")
                }
            }
        }
    }

    /**
     * Keeps exactly one check icon visible, following layoutAliPay.
     */
    private fun updatePaymentIcons() {
        if (findViewById<LinearLayout>(R.id.layoutAliPay).isSelected) {
            findViewById<ImageView>(R.id.imgAli).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.imgWX).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.imgWX).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.imgAli).visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        // Card mode, or a launch from AccountActivity, just closes. Otherwise MainActivity opens
        // and this activity stays in the back stack, since finish is not called.
        if (chargeType== "01"||intent.getStringExtra("from") == "AccountActivity") {
            finish()
        } else {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, e.g. after the result screen, so the wallet
        // balance is refreshed. Card mode keeps the balance from its launch extra.
        if (chargeType == "00"){
            this.viewModel.queryBalance(
                onSuccess = {
                    if (it != null) {
                        // Also updates the value that the record button passes to TopUpActivity.
                        cardBalance = it.balance
                        findViewById<TextView>(R.id.tvBalance).text =
                            "￥${NumberUtils.format((cardBalance / 100), 2)}"
                    }
                },
                onFailed = {
                    showToast(this, it.message.toString())
                }
            )
        }
    }
}
