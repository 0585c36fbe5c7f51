/*
 * Shows the user's payment channels and lets them either pick one for QR payment or manage
 * signing, depending on the "name_type" extra: "qr_fragment" selects selection mode, anything else
 * (including a missing extra) selects management mode. onResume reloads the channel list from the
 * view model every time, so the screen refreshes when the user returns from the agreement, detail,
 * QR-opening or wallet screens. Bank cards are rows in BankRVAdapter, while other channels fill
 * fixed layouts through updateChannelItem. Both paths write the chosen default to UserManager
 * through saveBankBinding. bindChannel binds through the view model and then either closes the
 * screen or moves on to OpenQRActivity.
 */
package com.welraria.bjfy.customer.ui.bindchannel

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.welraria.bjfy.customer.MainActivity
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.PayChannelBean
import com.welraria.bjfy.customer.ui.h5.WebActivity
import com.welraria.bjfy.customer.ui.invoice.agreement.AgreementActivity
import com.welraria.bjfy.customer.ui.qr.open.OpenQRActivity
import com.welraria.bjfy.customer.util.BankAccountFormatter
import com.welraria.bjfy.customer.util.DialogFactory
import com.welraria.bjfy.customer.util.UserManager
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setTextIfNotNull
import com.zd.corelibrary.ext.showToast

class BindChannelActivity : BaseActivity<BindChannelViewModel>() {

    /**
     * May be null. It is only ever compared with "qr_fragment", so null behaves like management
     * mode, and it is passed on as "" to AgreementActivity.
     */
    private val nameType by lazy { intent.getStringExtra("name_type") }
    /**
     * Starts empty and is filled by setData2 only when channel "05" arrives with a non-empty bank
     * list.
     */
    private val bankAdapter by lazy { BankRVAdapter(ArrayList()) }

    override fun getLayoutId(): Int {
        return com.welraria.bjfy.customer.R.layout.activity_bind_channel
    }

    override fun initData(savedInstanceState: Bundle?) {
        applyStatusBarPadding(findViewById<FrameLayout>(R.id.flToolbar))
        setStatusBarLightMode(true)
        if (nameType == "qr_fragment") {
            setTextIfNotNull(findViewById<TextView>(R.id.tvTitle), "选择支付方式")
            findViewById<TextView>(R.id.tvTitle1).visibility = View.VISIBLE
        } else {
            setTextIfNotNull(findViewById<TextView>(R.id.tvTitle), "支付方式管理")
            findViewById<TextView>(R.id.tvTitle1).visibility = View.GONE
        }
        //设置银行RecyclerView
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler).adapter = bankAdapter
        // Row clicks act only in management mode. In selection mode the tvDo button inside each
        // row handles the choice instead. The channel id is fixed to "05", and the bank code may
        // be null.
        bankAdapter.setOnItemClickListener { _, item ->
            if (nameType != "qr_fragment") {
                startActivity(
                    Intent(this, BindChanelDetailActivity::class.java)
                        .putExtra("channel_id", "05")
                        .putExtra("bank_code", item?.bankCode)
                )
            }
        }

        //点击“添加银行卡”
        findViewById<LinearLayout>(R.id.layoutAddBank).setOnClickListener {
            // Passing false skips the confirmation dialog and goes straight to the wallet signing
            // flow when the app is installed.
            bindDigitalWallet(false)
        }

        //点击“展开/折叠银行卡”
        findViewById<ImageView>(R.id.imgShowBank).setOnClickListener {
            // Recycler and divider are toggled together. loadPayChannels always sets both to the
            // same visibility, so they stay in step.
            findViewById<RecyclerView>(R.id.recycler).visibility =
                if (findViewById<RecyclerView>(R.id.recycler).visibility == View.VISIBLE) View.GONE else View.VISIBLE
            findViewById<View>(R.id.view).visibility =
                if (findViewById<View>(R.id.view).visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { onBackPressed()}
    }


    override fun initListener() {
    }

    /**
     * Back, from the toolbar or the system key, starts MainActivity instead of the default
     * behaviour.
     */
    override fun onBackPressed() {
        startActivity(Intent(this, MainActivity::class.java))
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume, before loading, so the title prompts with a confirmation dialog. If
        // bank cards load, loadPayChannels replaces this with an empty listener, so the title
        // reacts only while no cards are listed.
        findViewById<LinearLayout>(R.id.layoutTitle).setOnClickListener {
            bindDigitalWallet(true)
        }
        loadPayChannels()
    }

    inner class BankRVAdapter(data: List<PayChannelBean.ChannelInfo.BankInfo>?) :
        SimpleAdapter<PayChannelBean.ChannelInfo.BankInfo>(
            data,
            com.welraria.bjfy.customer.R.layout.item_bank_channel
        ) {
        override fun bindItem(
            holder: BaseViewHolder,
            item: PayChannelBean.ChannelInfo.BankInfo,
            position: Int
        ) {
            // Asserts the holder's container view is non-null; a null view would throw here.
            val it = holder.containerView!!
            Glide.with(it.findViewById<ImageView>(R.id.imgBankLogo)).asBitmap().load(item.iconUrl)
                .into(it.findViewById<ImageView>(R.id.imgBankLogo))
            // The row label is built from both bank name and phone number by BankAccountFormatter.
            setTextIfNotNull(it.findViewById<TextView>(R.id.tvBankName), BankAccountFormatter.formatAccount(item.bankName, item.phoneNum))
            it.findViewById<TextView>(R.id.tvStatus).setBackgroundResource(com.welraria.bjfy.customer.R.drawable.bg_pay_green_10)

            if (nameType == "qr_fragment") {
                // A row counts as selected only when it is the default bank and the user's QR
                // payment is open. Each time such a row binds, its details are written to
                // UserManager again.
                if (item.defaultBank == 1 && UserManager.getUser()?.isOpenQrcode == 1) { //已选择
                    it.findViewById<TextView>(R.id.tvDo).visibility = View.GONE
                    it.findViewById<TextView>(R.id.tvStatus).visibility = View.VISIBLE
                    saveBankBinding(
                        "05",
                        item.bankCode,
                        item.iconUrl,
                        item.bankName,
                        item.phoneNum
                    )
                } else {
                    it.findViewById<TextView>(R.id.tvDo).visibility = View.VISIBLE
                    it.findViewById<TextView>(R.id.tvStatus).visibility = View.GONE
                    // The label depends on the QR-open flag, but either label binds this bank
                    // through bindChannel("05", item) on click.
                    if(UserManager.getUser()?.isOpenQrcode != 1){
                        setTextIfNotNull(it.findViewById<TextView>(R.id.tvDo), "去使用")
                    }else{
                        setTextIfNotNull(it.findViewById<TextView>(R.id.tvDo), "选择")
                    }
                    it.findViewById<TextView>(R.id.tvDo).setOnClickListener {
                        bindChannel("05", item)
                    }
                }
            } else {
                // In management mode both controls are hidden, and navigation happens through the
                // row click listener instead.
                it.findViewById<TextView>(R.id.tvDo).visibility = View.GONE
                it.findViewById<TextView>(R.id.tvStatus).visibility = View.GONE
            }

        }
    }

    //加载支付通道
    private fun loadPayChannels() {
        // The success callback walks every returned channel. Layouts for channels not in the
        // response are not touched here.
        viewModel.loadPayChannels({ bankchannel ->
            bankchannel?.channelsInfo?.forEach {
                when (it.channelId) {
                    "04" -> {

                        (findViewById<LinearLayout>(R.id.layoutAccount)).visibility =
                            View.VISIBLE
                        //设置状态值
                        updateChannelItem(it, (findViewById<LinearLayout>(R.id.layoutAccount)), findViewById(R.id.tvAccount), findViewById(R.id.tvAccountStatus))
                        // The action is chosen by the button's current text. "立即开通", set by
                        // updateChannelItem for signType 0 or 3, opens AgreementActivity. Any
                        // other text binds channel "04" directly.
                        findViewById<TextView>(R.id.tvAccount).setOnClickListener {
                            if (findViewById<TextView>(R.id.tvAccount).text == "立即开通") {
                                AgreementActivity.start(this, "04", nameType ?: "")
                            } else {
                                bindChannel("04")
                            }
                        }
                    }
                    "05" -> { //银行卡
                        (findViewById<LinearLayout>(R.id.layoutSBPay)).visibility =
                            View.VISIBLE
                        // A null or empty bank list hides the list, toggle, divider and add-card
                        // row. The title keeps the prompt listener set in onResume.
                        if (it.bankInfo.isNullOrEmpty()) {
                            findViewById<RecyclerView>(R.id.recycler).visibility = View.GONE
                            findViewById<ImageView>(R.id.imgShowBank).visibility = View.GONE
                            findViewById<View>(R.id.view).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.layoutAddBank).visibility = View.GONE
                        } else {
                            bankAdapter.setData2(it.bankInfo)
                            findViewById<RecyclerView>(R.id.recycler).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.imgShowBank).visibility =
                                View.VISIBLE
                            findViewById<View>(R.id.view).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.layoutAddBank).visibility =
                                View.VISIBLE
                            findViewById<LinearLayout>(R.id.layoutTitle).setOnClickListener {
                                //已有银行卡时标题不再响应点击
                            }
                        }
                    }
                    "06" -> {//微信
                        (findViewById<LinearLayout>(R.id.layoutWXPay)).visibility =
                            View.VISIBLE
                        //更新状态值
                        updateChannelItem(it, (findViewById<LinearLayout>(R.id.layoutWXPay)), findViewById(R.id.tvWX), findViewById(R.id.tvWXNo))
                    }
                    "07" -> {//支付宝
                        (findViewById<LinearLayout>(R.id.layoutALiPay)).visibility =
                            View.VISIBLE
                        updateChannelItem(it, (findViewById<LinearLayout>(R.id.layoutALiPay)), findViewById(R.id.tvAli), findViewById(R.id.tvAliNo))

                    }
                }
            }
        }, {
            // On failure, the error's message is shown as a toast.
            showToast(this, it?.message.toString())
        })
    }

    //绑定支付方式
    fun bindChannel(channelId: String, bankInfo: PayChannelBean.ChannelInfo.BankInfo? = null) {
        // Non-bank channels send "" as the bank code.
        viewModel.bindBank(channelId, bankInfo?.bankCode ?: "", {
            // The binding is stored before navigating. For non-bank channels all bank fields are
            // null.
            saveBankBinding(
                channelId,
                bankInfo?.bankCode,
                bankInfo?.iconUrl,
                bankInfo?.bankName,
                bankInfo?.phoneNum
            )
            // If QR payment is already open, the list is reloaded and the screen closes. Otherwise
            // the QR-opening flow starts with the same mode passed along. The reload result
            // arrives asynchronously, after finish has been requested.
            if (UserManager.getUser()?.isOpenQrcode == 1) { //已经开通了扫码
                loadPayChannels()
                finish()
            } else {
                startActivity(
                    Intent(this, OpenQRActivity::class.java)
                        .putExtra("name_type", nameType)
                )
            }
        }, {
            showToast(this, it?.message.toString())
        })
    }

    //更改支付方式状态值
    private fun updateChannelItem(channel: PayChannelBean.ChannelInfo, itemView: LinearLayout, btn: TextView, status: TextView){
        // Resets to the default look first, because the same views are reused on each reload.
        // Without it, a previous state would carry over.
        btn.visibility = View.VISIBLE
        status.visibility = View.GONE
        status.setBackgroundResource(com.welraria.bjfy.customer.R.drawable.bg_pay_green_10)
        itemView.setBackgroundResource(com.welraria.bjfy.customer.R.drawable.bg_white_8)
        if (nameType == "qr_fragment") {
            // For example, defaultChannel 1 with isOpenQrcode 1 shows "使用中" and stores the channel
            // id with empty bank fields.
            if (channel.defaultChannel == 1 && UserManager.getUser()?.isOpenQrcode == 1) { //已选择
                btn.visibility = View.GONE
                status.visibility = View.VISIBLE
                setTextIfNotNull(status, "使用中")
                saveBankBinding(
                    channel.channelId,
                    "",
                    "",
                    "",
                    ""
                )
            } else if (channel.signType == 0 || channel.signType == 3) {
                setTextIfNotNull(btn, "立即开通")
            } else if (channel.signType == 1) {
                // signType 1 keeps the button visible with a label that depends on whether QR
                // payment is open. Other signType values leave the button text unchanged.
                val text = if(UserManager.getUser()?.isOpenQrcode == 1) "选择" else "去使用"
                setTextIfNotNull(btn, text)
            }
        } else {
            // In management mode, signType 1 hides the button and shows "已签约", while 0 or 3 offers
            // "立即开通".
            if (channel.signType == 0 || channel.signType == 3)
                setTextIfNotNull(btn, "立即开通")
            else
                if (channel.signType == 1) {
                    btn.visibility = View.GONE
                    status.visibility = View.VISIBLE
                    setTextIfNotNull(status, "已签约")
                }
        }
    }

    fun saveBankBinding(
        channelId: String?,
        bankCode: String?,
        icon: String?,
        bankName: String?,
        phoneNum:String?
    ) {
        // Passes all five values to UserManager.updatePayInfo. Callers pass null or "" for fields
        // a channel does not have.
        UserManager.updatePayInfo(channelId, bankCode, icon, bankName,phoneNum)
    }

    private fun bindWallet() {

        // Requests signing parameters for a fixed bind scheme. On success, the returned hrefParam
        // is appended to a wallet deep link, which is opened with ACTION_VIEW.
        viewModel.loadSignUrl(
            "taxa://uniwallet/bind?",
            {
                val url = Uri.parse("dcep://uniwallet/startApp?${it?.hrefParam}")
                LogUtils.e(url.toString())
                val intent = Intent(Intent.ACTION_VIEW, url)
                startActivity(intent)
            },
            {
                showToast(this, it?.message.toString())
            }
        )
    }

    private fun bindDigitalWallet(isbind: Boolean) {
        // Checks for the wallet app by package name. isbind true, from the title, asks for
        // confirmation first, while false, from the add-card row, goes straight to bindWallet. If
        // the app is not installed, an install dialog offers to open the download page in
        // WebActivity.
        if (AppUtils.isAppInstalled("cn.gov.pbc.dcep")) { //已安装数字人民币APP
            if (isbind)
                DialogFactory.createYesNoDialog(
                    this,
                    "未绑定数字钱包，是否打开数字\n人民币App进行推送？",
                    null,
                    "取消",
                    "打开",
                    null,
                    null,
                    {
                        //打开数字人民币
                        bindWallet()
                    },
                    {}
                ).show()
            else{
                bindWallet()
            }
        } else { //引导前往下载数字人民币
            DialogFactory.showInstallDialog(this,
                {
                    startActivity(
                        Intent(
                            this,
                            WebActivity::class.java
                        )
                            .putExtra("url", "https://pilot.app.ecny.pbcdci.cn/download/index.html")
                    )
                }, {}
            )
        }
    }

}
