/*
 * Drives topping up a card over NFC. Foreground dispatch hands each tapped tag to onNewIntent, and
 * handleTag reads and screens the card. Then either processCard checks the backend for pending
 * exception orders, or, when the launch intent set a non-1 type, writeCardCommands starts writing
 * straight away. writeCardCommands runs a loop with the view model: each submitTopUp reply carries
 * APDU commands, which are sent to the stored tag, and their responses are submitted in the next
 * call, until a reply sets finishFlag to 1. The fields nfcTag, cardInfo, chargeMoney, handleFlag
 * and exceptionOrder are shared across these steps, so a new tap or order changes what later
 * callbacks use.
 */
package com.welraria.bjfy.customer.ui.nfc.charge

import android.app.Dialog
import android.app.PendingIntent
import android.content.Intent
import android.nfc.NfcAdapter
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NumberUtils
import com.blankj.utilcode.util.ScreenUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.nfc.ExceptionOrderBean
import com.welraria.bjfy.customer.net.bean.nfc.WriteCardBean
import com.welraria.bjfy.customer.ui.charge.ChargeActivity
import com.welraria.bjfy.customer.ui.nfc.result.ResultActivity
import com.welraria.bjfy.customer.ui.nfc.result.refund.RefundResultActivity
import com.welraria.bjfy.customer.util.DialogFactory
import com.welraria.bjfy.customer.util.FeedbackHelper
import com.welraria.bjfy.customer.util.DecimalMath
import com.zd.corelibrary.ext.showToast

class NfcChargeActivity : BaseActivity<NfcChargeViewModel>() {

    companion object

    /**
     * Last tag seen by handleTag; every command batch in the write loop is sent to this field, so
     * a later tap changes which tag receives the rest of the loop.
     */
    private var nfcTag: Parcelable? = null
    private lateinit var nfcAdapter: NfcAdapter
    private var pendingIntent: PendingIntent? = null
    /**
     * Card read on the last accepted tap; its cardBalance, scaled by 100, feeds the limit check
     * and the amounts shown on result screens.
     */
    private var cardInfo: com.wellenix.xnfc.bean.CardInfo? = null
    /**
     * First exception order found by processCard; its fields are passed to ResultActivity when the
     * write loop ends with a non-zero handleFlag.
     */
    private var exceptionOrder: ExceptionOrderBean? = null
    /**
     * Top-up amount in cents, set from the intent extra or from an exception order's amount.
     */
    private var chargeMoney = 0
    private var dialog: Dialog? = null
    /**
     * 0 for plain top-ups, otherwise the handleFlag of the current exception order; stays -1 until
     * a card is handled.
     */
    private var handleFlag = -1
    /**
     * 1 shows the default layout and routes taps through processCard; any other value from the
     * intent shows the charge layout and writes directly.
     */
    private var type: Int = 1
    private var orderId: String? = ""


    /**
     * Built once, on first use, and reused; confirming opens the system NFC settings, declining
     * closes the screen.
     */
    private val lazyDialog = lazy {
        DialogFactory.instance.createYesNoDialog(this,
                "您当前尚未开启NFC功能\n是否打开",
                null,
                "",
                "",
                null,
                null,
                { startActivity(Intent(Settings.ACTION_NFC_SETTINGS)) },
                { finish() })
    }

    private fun dismissDialog() {
        dialog?.dismiss()
    }

    private fun getLazyDialog(): Dialog = lazyDialog.value

    /**
     * The charge layout shows chargeMoney as whole units with two decimals, e.g. 5000 becomes
     * 50.00.
     */
    private fun refreshLayout() {
        if (type == 1) {
            findViewById<LinearLayout>(R.id.layoutDefault).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutCharge).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.layoutDefault).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layoutCharge).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvChannelInfo).text = "" + NumberUtils.format(chargeMoney.toDouble() / 100, 2)
        }
    }

    /**
     * Runs both for dispatched tags and once from initListener with the launch intent. setIntent
     * makes onResume read extras from the newest intent. Read errors are logged and dropped, so a
     * bad tap does not end the activity.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        try {
            if (intent != null) {
                setIntent(intent)
                val tag = intent.getParcelableExtra<Parcelable>(NfcAdapter.EXTRA_TAG)
                LogUtils.d("NFCTAG:" + intent.action)
                handleTag(tag)
            }
        } catch (e: Exception) {
            LogUtils.d("", e)
        }
    }

    override fun onPause() {
        super.onPause()
        // Dispatch may only stay enabled while the activity is resumed, so it is turned off here
        // and back on in onResume.
        nfcAdapter.disableForegroundDispatch(this)
    }

    override fun onResume() {
        super.onResume()
        nfcAdapter.enableForegroundDispatch(this, pendingIntent, com.wellenix.xnfc.card.CardManager.TECH_FILTERS, com.wellenix.xnfc.card.CardManager.TECH_LISTS)
        // Checked on every resume, so coming back from settings with NFC still off shows the
        // dialog again.
        if (!nfcAdapter.isEnabled) {
            showDialog()
        }
        // type is read from the intent only while it is still 1, so a non-1 value sticks for the
        // activity's life; orderId and chargeMoney likewise keep their values when the extras are
        // empty or 0.
        if (type == 1) {
            type = intent.getIntExtra("type", 1)
        }
        if (!intent.getStringExtra("orderId").isNullOrEmpty()) {
            orderId = intent.getStringExtra("orderId")
        }
        if (intent.getIntExtra("chargeMoney", 0) != 0) {
            chargeMoney = intent.getIntExtra("chargeMoney", 0)
        }
        refreshLayout()
    }

    private fun showDialog() {
        // Keeps repeated resumes from showing the same dialog twice.
        if (getLazyDialog().isShowing) {
            return
        }
        getLazyDialog().show()
    }

    /**
     * Status "1" opens the refund-success screen and any other status the refund-fail screen; a
     * null reply does nothing. The amount is refundAmount plus the balance in cents, e.g. 300 and
     * a balance of 12.50 give 300 + 1250 = 1550.
     */
    private fun queryOrderStatus(orderId: String) {
        viewModel.queryOrderStatus(orderId, onSuccess = {
            if (it != null)
                if (it.status == "1") {
                    RefundResultActivity.start(this, RefundResultActivity.getTypeRefundSuccess(), RefundResultActivity.getFinishTypeBusiness(), it.cardNo, DecimalMath.add2(it.refundAmount, DecimalMath.multiply2(cardInfo?.cardBalance, "100").toString()).toString(), it.refundAmount, orderId)
                } else {
                    RefundResultActivity.start(this, RefundResultActivity.getTypeRefundFail(), RefundResultActivity.getFinishTypeBusiness(), it.cardNo, DecimalMath.add2(it.refundAmount, DecimalMath.multiply2(cardInfo?.cardBalance, "100").toString()).toString(), it.refundAmount, orderId)
                }
        }, onFailed = {
            val toast = Toast.makeText(applicationContext, it.message.toString(), Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4)
            toast.show()
        })
    }


    override fun initListener() {
        // nfcAdapter and pendingIntent must be set here before onResume or onPause use them.
        // FLAG_ACTIVITY_SINGLE_TOP delivers each dispatched tag to onNewIntent of this instance
        // instead of a new activity.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this)
        pendingIntent = PendingIntent.getActivity(this, 0,
                Intent(this, NfcChargeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0)
        // Handles a tag carried by the intent that launched the screen.
        onNewIntent(intent)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_nfc_charge
    }

    override fun initData(savedInstanceState: Bundle?) {
        this.applyStatusBarPadding(findViewById<FrameLayout>(R.id.flToolbar))
        this.setStatusBarLightMode(true)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
    }


    /**
     * True only when cardName equals the fixed name below.
     */
    private fun isEmptyCardName(cardInfo: com.wellenix.xnfc.bean.CardInfo): Boolean {
        return !cardInfo.cardName.isNullOrEmpty() && cardInfo.cardName == "雄安交通卡"
    }


    /**
     * Accepts only sub-types 01 and 02.
     */
    private fun isRechargeableCard(cardInfo: com.wellenix.xnfc.bean.CardInfo): Boolean {
        return !cardInfo.subCardType.isNullOrEmpty() && (cardInfo.subCardType == "01" || cardInfo.subCardType == "02")
    }


    /**
     * A null tag is ignored. An unreadable card gets a long vibration and a tip dialog; a readable
     * one gets a short vibration and is screened by name and sub-type before any network call.
     * Each new dialog replaces the previous one, which is dismissed first.
     */
    private fun handleTag(tag: Parcelable?) {
        tag?.let {
            nfcTag = tag
            val cardType: CharSequence? = com.wellenix.xnfc.card.CardManager.readCard(tag)
            if (cardType.isNullOrEmpty()) {
                FeedbackHelper.vibrate(applicationContext, 1000L)
                dismissDialog()
                dialog = DialogFactory.instance.createBottomTipsDialog(this, "", "请使用雄安交通一卡通公交卡", "", "", {}, {})
                dialog?.show()
            } else {
                val tempCardInfo = com.wellenix.xnfc.card.CardManager.getCurrentCard()
                cardInfo = tempCardInfo
                LogUtils.d(tempCardInfo.toString())
                FeedbackHelper.vibrate(applicationContext, 70L)
                if (isEmptyCardName(tempCardInfo)) {
                    if (isRechargeableCard(tempCardInfo)) {
                        if (type == 1) {
                            processCard(tempCardInfo)
                        } else {
                            handleFlag = 0
                            // Direct write: handleFlag 0, the card's balance response as the only
                            // entry of the first list, and stage 1.
                            writeCardCommands(orderId ?: "", tempCardInfo.cardNo, handleFlag, arrayListOf(buildWriteCards(tempCardInfo)), arrayListOf(), 1)
                        }

                    } else {
                        dismissDialog()
                        dialog = DialogFactory.instance.createBottomTipsDialog(this, "非可充值卡片类型", "目前仅支持充值雄安交通一卡通成人卡\n（普通卡、雄安工行联名卡）、学生卡", "", "", {}, {})
                        dialog?.show()
                    }
                } else {
                    dismissDialog()
                    dialog = DialogFactory.instance.createBottomTipsDialog(this, "非雄安公交卡", "目前仅支持充值雄安交通一卡通，异地卡不支持充值", "", "", {}, {})

                    dialog?.show()
                }
            }

        }
    }

    /**
     * With no exception orders, opens ChargeActivity with the balance in cents. Otherwise only the
     * first order is used: its amount becomes chargeMoney and its handleFlag the field, and the
     * dialog lets the user either write it to the card or query its status.
     */
    private fun processCard(tempCardInfo: com.wellenix.xnfc.bean.CardInfo) {
        viewModel.queryExceptionOrders(tempCardInfo.cardNo, onSuccess = {
            if (it.isNullOrEmpty()) {
                handleFlag = 0
                ChargeActivity.start(this, "01", tempCardInfo.cardNo, DecimalMath.multiply2(tempCardInfo.cardBalance, "100"))
            } else {
                exceptionOrder = it[0]
                val data = it[0]
                handleFlag = data.handleFlag
                data.cardNo = tempCardInfo.cardNo
                chargeMoney = data.amount.toInt()
                dismissDialog()
                dialog = DialogFactory.instance.createExceptionOrderDialog(this, bean = data, onLeft = {
                    writeCardCommands(data.orderId, data.cardNo, handleFlag, arrayListOf(buildWriteCards(tempCardInfo)), arrayListOf(), 1)
                }, onRight = {
                    queryOrderStatus(data.orderId)
                })
                dialog?.show()
            }
        }, onFailed = {
            val toast = Toast.makeText(applicationContext, "", Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4)
            toast.show()
        })
    }

    /**
     * Builds a bean with index 0 from balanceApdu: the text before the first | becomes apdu and
     * the text after the last | becomes sw, e.g. A|B|C gives A and C. Text with no | fills both
     * with itself; a null card gives empty strings.
     */
    private fun buildWriteCards(cardInfo: com.wellenix.xnfc.bean.CardInfo?): WriteCardBean {
        if (cardInfo == null) {
            return WriteCardBean(0, "", "")
        }
        return WriteCardBean(0, cardInfo.balanceApdu.split("|").first(), cardInfo.balanceApdu.split("|").last())
    }

    /**
     * 写卡
     */
    private fun writeCardCommands(orderId: String, cardNo: String, handleFlag: Int, writeSuccessData: List<WriteCardBean>?, writeFailData: List<WriteCardBean>?, type: Int) {
        // Refuses when chargeMoney plus the balance in cents exceeds 100000, i.e. 1000 in whole
        // units; e.g. 5000 + 96000 = 101000 is refused. Every recursive call repeats this check.
        if (DecimalMath.add2(chargeMoney.toString(), DecimalMath.multiply2(cardInfo?.cardBalance, "100").toString()) > 100000.0) {
            showToast(this, "卡内金额充值后不可超过1000元")
            return
        }
        // Inside these callbacks, bare handleFlag is this call's parameter, while this.handleFlag
        // is the field, which some results reset to 0.
        viewModel.submitTopUp(orderId, cardNo, handleFlag, writeSuccessData, writeFailData, type, onSuccess = {
            if (it != null) {
                if (it.finishFlag == 1) {
                    // The final batch is still sent to the card, but its responses are not
                    // submitted.
                    buildWriteCards(nfcTag, it.capduList)
                    when (it.result) {
                        0 -> {
                            if (this.handleFlag == 0) {
                                dismissDialog()
                                dialog = DialogFactory.instance.createBottomTipsDialog(this, "", "", "", "", {
                                    writeCardCommands(orderId, cardNo, handleFlag, arrayListOf(buildWriteCards(cardInfo)), arrayListOf(), 1)
                                }, {
                                    queryOrderStatus(orderId)
                                })
                                dialog?.show()
                            } else {
                                if (cardInfo != null) {
                                    processCard(cardInfo!!)
                                } else {
                                    showToast(this, "")
                                }
                            }
                        }
                        1 -> {
                            dismissDialog()
                            if (this.handleFlag == 0) {
                                RefundResultActivity.start(this, RefundResultActivity.getTypeChangeSuccess(), RefundResultActivity.getFinishTypeBusiness(), cardNo, DecimalMath.add2(it.amount, DecimalMath.multiply2(cardInfo?.cardBalance, "100").toString()).toString(), it.amount, orderId)
                            } else {
                                this.handleFlag = 0
                                ResultActivity.start(this, ResultActivity.getAbnormalType(), cardNo, exceptionOrder?.payChannel, exceptionOrder?.orderTime, exceptionOrder?.orderId, exceptionOrder?.amount, DecimalMath.multiply2(cardInfo?.cardBalance, "100").toString())

                            }
                        }
                        2 -> {
                            if (this.handleFlag == 0) {
                                dismissDialog()
                                dialog = DialogFactory.instance.createBottomTipsDialog(this, "", "", "", "", {}, {
                                    writeCardCommands(orderId, cardNo, handleFlag, arrayListOf(buildWriteCards(cardInfo)), arrayListOf(), 1)
                                })
                                dialog?.show()
                            } else {
                                this.handleFlag = 0
                                ResultActivity.start(this, ResultActivity.getSuccessType(), cardNo, exceptionOrder?.payChannel, exceptionOrder?.orderTime, exceptionOrder?.orderId, exceptionOrder?.amount, DecimalMath.multiply2(cardInfo?.cardBalance, "100").toString())
                            }
                        }
                    }
                } else {
                    // Not finished yet: the returned commands run on the card, and their
                    // responses, the commands themselves and the reply's taskIndex as the stage
                    // drive the next round. The loop lasts as long as replies keep finishFlag
                    // other than 1.
                    writeCardCommands(it.orderId, it.cardNo, it.handleFlag, buildWriteCards(nfcTag, it.capduList), it.capduList, it.taskIndex)
                }
            } else {
                val toast = Toast.makeText(applicationContext, "", Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4)
                toast.show()
            }
        }, onFailed = {
            if (it.code == 27) {
                dialog?.dismiss()
                dialog = DialogFactory.instance.createErrorCardDialog(this, it.message
                        ?: "", cardNo) {
                    writeCardCommands(orderId, cardNo, handleFlag, arrayListOf(buildWriteCards(cardInfo)), arrayListOf(), 1)
                }
                dialog?.show()
            }
            showToast(this, it.message.toString())
        })
    }

    /**
     * Sends every apdu to the tag in one readCommands call, then pairs each response by position
     * with its command's index and splits it at | like the single-card builder. A null or empty
     * command list, or no responses, gives an empty list.
     */
    private fun buildWriteCards(nfcTag: Parcelable?, writeCardBeans: List<WriteCardBean>?): MutableList<WriteCardBean> {
        val writeCards: MutableList<WriteCardBean> = ArrayList()
        val data = com.wellenix.xnfc.card.CardManager().readCommands(nfcTag, writeCardBeans?.map { it.apdu } as ArrayList<String>?)
        if (writeCardBeans.isNullOrEmpty() || data.isNullOrEmpty()) {
            return writeCards
        }
        // each result line pairs with the command at the same position
        data.forEachIndexed { position, result ->
            val index = writeCardBeans[position].index
            val apdu: String = result.split("|").first()
            val sw = result.split("|").last()
            writeCards.add(WriteCardBean(index, apdu, sw))
        }
        return writeCards
    }


}
