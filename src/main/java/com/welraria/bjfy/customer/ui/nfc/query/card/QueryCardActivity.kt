/*
 * Reads a contactless card through NFC and shows its number, balance and consume records, plus a
 * charge entry for certain card types. initListener gets the NFC adapter, builds a PendingIntent
 * that targets this activity, and passes the launching intent to onNewIntent. While resumed,
 * foreground dispatch sends tag intents back through onNewIntent, then to handleCard, then to
 * showCardInfo. onPause turns dispatch off. handleCard must call CardManager.readCard before
 * showCardInfo, because showCardInfo reads the result from CardManager.getCurrentCard.
 */
package com.welraria.bjfy.customer.ui.nfc.query.card

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.PendingIntent
import android.content.Intent
import android.nfc.NfcAdapter
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.wellenix.xnfc.bean.CardInfo
import com.wellenix.xnfc.card.CardManager
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.ui.login.LoginActivity
import com.welraria.bjfy.customer.ui.nfc.charge.NfcChargeActivity
import com.welraria.bjfy.customer.util.DialogFactory
import com.welraria.bjfy.customer.util.FeedbackHelper
import com.welraria.bjfy.customer.util.UserStateUtil
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setTextIfNotNull
import com.zd.corelibrary.ext.showToast

class QueryCardActivity : BaseActivity<QueryCardViewModel>() {
    /**
     * Flips to true on the first successful read, so the hint-to-result panel swap runs only once;
     * later scans only refresh the card data.
     */
    var queryStarted = false
    /**
     * Built lazily on first use. Confirming opens the system NFC settings; cancelling finishes the
     * activity.
     */
    val dialog: Dialog by lazy {
        DialogFactory.createYesNoDialog(
            this, "您当前尚未开启NFC功能" + "\n" + "是否打开",
            null,
            "取消"
            ,
            "确定",
            null, null,
            {
                val intent = Intent(Settings.ACTION_NFC_SETTINGS)
                startActivity(intent)
            },
            {
                finish()
            }
        )


    }

    /**
     * Assigned in initListener; onResume and onPause read it, and a lateinit read before
     * assignment throws.
     */
    private lateinit var nfcAdapter: NfcAdapter

    private var pendingIntent: PendingIntent? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_query_card1
    }

    override fun initData(savedInstanceState: Bundle?) {
        applyStatusBarPadding(findViewById(R.id.flToolbar));
        setStatusBarLightMode(true)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(::onBackClick)
    }

    override fun initListener() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this)
        // FLAG_ACTIVITY_SINGLE_TOP makes a scanned tag reach this running instance through
        // onNewIntent instead of starting a new copy.
        pendingIntent = PendingIntent.getActivity(
            this, 0,
            Intent(this, QueryCardActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0
        )
        // Handles the intent that launched the screen; if it carries no EXTRA_TAG, handleCard
        // returns at once.
        onNewIntent(intent)
    }


    private fun onBackClick(view: View) {


        finish()
    }

    inner class CardAdapter(itemDatas: List<CardInfo.ConsumeRecord>) :
        SimpleAdapter<CardInfo.ConsumeRecord>(
            itemDatas, R.layout.item_nfc_card_record
        ) {
        /**
         * The sign of the amount picks the label: -2 is labelled as consumption, while 5 is
         * labelled as a recharge and its amount is shown in green.
         */
        override fun bindItem(holder: BaseViewHolder, data: CardInfo.ConsumeRecord, i: Int) {
            if (data.amount.toFloat() < 0) {
                holder.containerView?.findViewById<TextView>(R.id.tv_consumeType)!!
                    .setTextIfNotNull("消费")
            }else{
                holder.containerView?.findViewById<TextView>(R.id.tv_consumeType)!!
                    .setTextIfNotNull("充值")
                holder.containerView?.findViewById<TextView>(R.id.tv_consumeMoney.toInt())!!
                    .setTextColor(this@QueryCardActivity.resources.getColor(R.color.color_2DB176))
            }
            holder.containerView?.findViewById<TextView>(R.id.tv_consumeMoney)!!
                .setTextIfNotNull(data.amount)
            holder.containerView?.findViewById<TextView>(R.id.tv_consumeTime)!!.setTextIfNotNull(data.date)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showCardInfo(cardJson: String) {

        // Takes the parsed card from CardManager, which the preceding readCard call in handleCard
        // filled.
        val cardInfo = CardManager.getCurrentCard();
        LogUtils.d(cardInfo.toString())
        //tv_transactionNo
        findViewById<TextView>(R.id.tv_transactionNo)
            .text = "卡号:" + cardInfo.cardNo

        //tv_cardBalance
        findViewById<TextView>(R.id.tv_cardBalance).text = "¥ " + cardInfo.cardBalance
        val cardAdapter = CardAdapter(mutableListOf())
        // With no records, the state view shows its empty state and the adapter stays empty;
        // otherwise it shows content and the adapter gets the records.
        if (cardInfo.consumeRecords.isEmpty()) {
            val view = findViewById  <MultiStateView>(R.id.stateView)
        if(view != null) {
            view.viewState = MultiStateView.ViewState.EMPTY
        }
        } else {
            val  view = findViewById  <MultiStateView>(R.id.stateView)
            if(view != null) {
                view.viewState = MultiStateView.ViewState.CONTENT
            }
            cardAdapter.setData2(cardInfo.consumeRecords)

        }

        findViewById<RecyclerView>(R.id.rv_cardList)
            .layoutManager = LinearLayoutManager(this)

        findViewById<RecyclerView>(R.id.rv_cardList)
            .adapter = cardAdapter

        // The charge button appears only when both checks pass: a card with the matching name but
        // sub type "03" gets the default image and a hidden charge layout.
        if (isXionganCard(cardInfo) && isChargeableSubType(cardInfo)) {
            findViewById<ImageView>(R.id.imgCard)
                .setImageResource(R.drawable.img_xa_card)
            findViewById<FrameLayout>(R.id.layoutCharge)
                .setVisibility(View.VISIBLE)
            findViewById<FrameLayout>(R.id.layoutCharge).setOnClickListener(::onChargeClick)
        } else {
            findViewById<ImageView>(R.id.imgCard)
                .setImageResource(R.drawable.img_default_card)
            findViewById<FrameLayout>(R.id.layoutCharge)
                .setVisibility(View.GONE)

        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with enableForegroundDispatch in onResume, so tags reach this screen only while it
        // is in the foreground.
        nfcAdapter.disableForegroundDispatch(this)
    }

    override fun onResume() {
        super.onResume()

        //启用前台调度系统。让本应用拦截nfc
        nfcAdapter.enableForegroundDispatch(
            this, pendingIntent,
            CardManager.TECH_FILTERS, CardManager.TECH_LISTS
        )

        // Checked on every resume, so returning from settings with NFC still off asks again.
        if (!nfcAdapter.isEnabled) {
            showDialog();
        }
    }

    private fun onChargeClick(view: View) {
        if (UserStateUtil.needsLogin()) {
            startActivity(
                Intent(
                    this,
                    LoginActivity::class.java
                )
            )
        } else {
            startActivity(
                Intent(
                    this,
                    NfcChargeActivity::class.java
                )
            )
        }

    }

    private fun isXionganCard(cardInfo: CardInfo): Boolean {
        return (!cardInfo.cardName.isNullOrEmpty()
                && cardInfo.cardName == "雄安交通卡")
    }

    /**
     * Only sub types "01" and "02" count as chargeable.
     */
    private fun isChargeableSubType(cardInfo: CardInfo): Boolean {
        return (!cardInfo.subCardType.isNullOrEmpty()
                && (cardInfo.subCardType == "01"
                || cardInfo.subCardType == "02"))
    }

    override fun onNewIntent(intent: Intent?) {

        super.onNewIntent(intent)
        try {
            // A null intent makes !! throw; that exception, like any failure while reading the
            // tag, is logged and swallowed by the catch below.
            val tagFromIntent: Parcelable? = intent!!.getParcelableExtra(NfcAdapter.EXTRA_TAG)
            LogUtils.d("NFCTAG:" + intent!!.action)
            handleCard(tagFromIntent)
        } catch (e: java.lang.Exception) {
            LogUtils.d("获取tag异常", e)
        }
    }

    /**
     * Hides the scan hint and shows the result area.
     */
    private fun showQueryComplete(){
        queryStarted = true
        findViewById<LinearLayout>(R.id.ll_query_hint).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_query_complete).visibility = View.VISIBLE
    }

    private fun handleCard(tag: Parcelable?) {
        if (tag == null) {
            return
        }
        val cardJson = CardManager.readCard(tag)
        // A null or empty result gives a longer vibration and an error toast, and leaves the
        // screen unchanged.
        if (cardJson.isNullOrEmpty()) {
            FeedbackHelper.vibrate(applicationContext, 1000)
            showToast(this, "读取数据错误")
            return
        }
        if (!queryStarted){
            showQueryComplete()
        }
        showCardInfo(cardJson)
        // A short vibration confirms the successful read after the UI has been updated.
        FeedbackHelper.vibrate(applicationContext, 70)
    }


    private fun showDialog() {
        // Prevents stacking the same dialog again when onResume runs repeatedly.
        if (dialog.isShowing) {
            return
        }
        dialog.show()

    }

}
