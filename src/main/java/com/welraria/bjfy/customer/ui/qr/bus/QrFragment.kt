/*
 * Shows a bus-ride QR code and, when no code can be shown, the screen that explains why and offers
 * the next step. loadQrCode picks a state from the cached user profile or from the result of
 * fetching the online code, and renderState shows the matching layout. renderState also fetches
 * the pay channel details for the QR-related states. After a code arrives, one coroutine reloads
 * it when its validity runs out and another briefly locks the refresh button. onResume marks the
 * window secure, raises brightness if the code was last on screen, and reloads. onPause undoes
 * both and cancels all pending jobs.
 */
package com.welraria.bjfy.customer.ui.qr.bus

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.BrightnessUtils
import com.blankj.utilcode.util.NumberUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.welraria.bjfy.customer.base.BaseFragment
import com.welraria.bjfy.customer.ui.bindchannel.BindChannelActivity
import com.welraria.bjfy.customer.ui.charge.ChargeActivity
import com.welraria.bjfy.customer.ui.invoice.agreement.AgreementActivity
import com.welraria.bjfy.customer.ui.journey.JourneyActivity
import com.welraria.bjfy.customer.ui.login.LoginActivity
import com.welraria.bjfy.customer.ui.qr.QRExceptionResultActivity
import com.welraria.bjfy.customer.ui.qr.realname.RealNameActivity
import com.welraria.bjfy.customer.util.BankAccountFormatter
import com.welraria.bjfy.customer.util.DialogFactory
import com.welraria.bjfy.customer.util.QrCodeUtils
import com.welraria.bjfy.customer.util.UserManager
import com.welraria.bjfy.customer.util.UserStateUtil
import com.zd.corelibrary.ext.setTextIfNotNull
import com.zd.corelibrary.ext.showToast
import com.welraria.bjfy.customer.R
import kotlinx.android.synthetic.main.fragment_qr.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

class QrFragment : BaseFragment<QrViewModel>() {
    private var loadingDialog: Dialog? = null

    /**
     * Value of the state that shows the code. The other states use 1 to 10, and -1 means nothing
     * has been rendered yet.
     */
    private var stateQrShow = 0
    private var countdownJob: Job? = null
    private var refreshJob: Job? = null
    private var balance = 0.0
    private val stateNoNet = 1
    private val stateNoUser = 2
    private val stateNotOpen = 3
    private val stateNeedOpen = 4
    private val stateToOpenChannel = 5
    private val stateRecharge = 6
    private val stateLoadingQr = 7
    private val stateExceptionOrder = 8
    private val stateRechargeMsg = 9
    private val stateNoChannel = 10
    /**
     * Only codes longer than this many characters are checked for a colour marker in
     * buildQrBitmap. Being above 400 also guarantees that indices 396–397 exist.
     */
    private val qrLengthThreshold = 400
    /**
     * Set by loadQrCode and its callbacks and read only by renderState. lastState holds the value
     * from the last render.
     */
    private var state = -1
    /**
     * Replaced by the validity of each fetched code. startCountdown counts from this value down to
     * 0.
     */
    private var countdownSeconds = 60
    private var lastState = -1
    private var rechargeMessage = ""

    var prepayTip = "使用数字人民币支付前\n需要开通在线账户"
    private var errorMessage = ""

    override fun getLayoutId() = R.layout.fragment_qr

    /**
     * Left empty because every resume reloads the code in onResume.
     */
    override fun lazyLoad() {
    }

    /**
     * Wires only the listeners that never change. tvToOpen, tvDo and tvToSelect get their
     * listeners in renderState, because the same view does different things in different states.
     */
    override fun initData(savedInstanceState: Bundle?) {
        layoutRecord.setOnClickListener(this::onRecordClick)
        tvToRefresh.setOnClickListener(this::onRefreshClick)
        tvToLogin.setOnClickListener { startActivity(Intent(context, LoginActivity::class.java)) }
        tvRefresh.setOnClickListener(this::onRetryClick)
        layoutPayChannel.setOnClickListener(this::openBindChannelFromPayChannel)
    }

    override fun onPause() {
        super.onPause()
        // Cancels each job held by the view model, then the local timers, so nothing keeps
        // reloading while the fragment is paused.
        viewModel.jobs.forEach {
            it.cancel()
        }
        countdownJob?.cancel()
        resetScreenBrightness()
        // Clears the screenshot block set in onResume, so it applies only while this fragment is
        // resumed.
        activity?.window?.clearFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE)
        refreshJob?.cancel()
    }

    override fun onResume() {
        super.onResume()
        activity?.window?.addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE)
        // If the code was on screen when the user left, brightness goes up at once instead of
        // waiting for the new code.
        if (lastState == stateQrShow) {
            BrightnessUtils.setWindowBrightness(requireActivity().window, 255)
        }
        loadQrCode()
    }

    /**
     * 账户余额信息
     */
    private fun loadBalance() {
        // The amount is divided by 100 and formatted to two decimals, so 1234.0 shows as 12.34. On
        // failure the error message is toasted.
        viewModel.fetchBalance({
            it?.let { bean ->
                balance = bean.balance
                tvChannelInfo.text = "账户可用余额(${NumberUtils.format(bean.balance / 100, 2)}元)"
            }
        }, {
            showToast(requireContext(), it.message.toString())
        })
    }

    private fun loadPayChannel() {
        viewModel.fetchDefaultContract({
            // "04" shows the built-in account icon plus the balance. "05" shows a remote icon plus
            // the bank name and phone, and reveals tvTips, which renderState hides again on every
            // render. A null or other id shows "--".
            when (it?.payChannelId) {
                "04" -> {
                    imgLogo.setImageResource(R.drawable.icon_online_account)
                    loadBalance()
                }
                "05" -> {
                    Glide.with(imgLogo).asBitmap()
                        .load(it.iconUrl)
                        .into(imgLogo)
                    tvChannelInfo.setTextIfNotNull(
                        BankAccountFormatter.formatAccount(
                            it.bankName,
                            it.phoneNum
                        )
                    )
                    tvTips.visibility = View.VISIBLE
                }
                else -> {
                    tvChannelInfo.text = "--"
                }
            }
        }, {
            tvChannelInfo.text = "--"
        })
    }

    private fun loadExceptionOrders() {
        viewModel.fetchExceptionOrders({ orders ->
            orders?.let {
                // The tap handler is installed only when the order list is non-null. Each tap
                // builds a new dialog for those orders.
                tvShowException.setOnClickListener {
                    loadingDialog =
                        DialogFactory.createQrExceptionDialog(requireActivity(), orders) {
                            viewModel.retryPay({ result ->
                                result?.let {
                                    // Null success or fail lists are counted as 0.
                                    QRExceptionResultActivity.start(
                                        requireContext(),
                                        result.successOrder?.size ?: 0,
                                        result.failOrder?.size ?: 0
                                    )
                                }
                            }, { e ->
                                showToast(requireContext(), e.message.toString())
                            })
                        }
                    loadingDialog?.show()
                }
            }
        }, {
            showToast(requireContext(), it.message.toString())
        })
    }

    /**
     * The checks run in order and need no network. A missing user or user id shows the login
     * layout. Any real-name status other than 0 shows the real-name prompt. isOpenQrcode == 0
     * shows the channel prompt. Only a user who passes all three reaches the fetch.
     */
    private fun loadQrCode() {
        when {
            UserManager.user?.userId.isNullOrEmpty() -> {
                state = stateNoUser
            }
            UserManager.user?.realNameStatus != 0 -> {
                state = stateNotOpen
            }
            UserManager.user?.isOpenQrcode == 0 -> {
                state = stateToOpenChannel
            }
            else -> {
                // While refreshing a code that is already displayed, the state is not moved to
                // loading, so the old code stays visible until the new one arrives.
                if (lastState != stateQrShow) {
                    state = stateLoadingQr
                }
                viewModel.fetchOnlineQrCode({ qr ->
                    qr?.let {
                        // If the bitmap cannot be built, a toast is shown but the state still
                        // becomes QR-show, so the previous image stays in imgQR.
                        val bitmap = buildQrBitmap(qr.onlineQrData)
                        if (bitmap == null) {
                            ToastUtils.showShort("二维码转换错误")
                        } else {
                            imgQR.setImageBitmap(bitmap)
                        }
                        countdownSeconds = qr.indate
                        state = stateQrShow
                        BrightnessUtils.setWindowBrightness(requireActivity().window, 255)
                        // Stops the previous countdown so that only one timer triggers the next
                        // reload.
                        countdownJob?.cancel()
                        if (state == stateQrShow) {
                            startCountdown()
                            startRefreshLabel()
                        }
                    }
                }, { e ->
                    state = when (e.code) {
                        10 -> {
                            stateNeedOpen
                        }
                        11 -> {
                            rechargeMessage = e.message ?: ""
                            stateRecharge
                        }
                        18 -> {
                            stateToOpenChannel
                        }
                        17 -> {
                            stateNoChannel
                        }
                        29 -> {
                            stateExceptionOrder
                        }
                        45 -> {
                            errorMessage = e.message ?: ""
                            stateRechargeMsg
                        }
                        else -> {
                            showToast(requireContext(), e.message.toString())
                            stateNoNet
                        }
                    }
                }, {
                    // Renders whichever state the success or error callback left.
                    renderState()
                })
            }
        }
        // Runs right away. For the three local checks it shows the final layout; for the fetch it
        // shows loading, or the unchanged previous state.
        renderState()
    }

    // 倒计时结束后重新获取乘车码
    private fun startCountdown() {
        // Counting runs on Dispatchers.Default and collection on the main thread. MainScope is not
        // tied to the fragment, which is why onPause and loadQrCode cancel this job by hand.
        countdownJob = MainScope().launch {
            flow {
                // A validity of 30 emits 30 down to 0, one per second, so the reload at 0 happens
                // about 30 seconds after the code arrived.
                for (i in countdownSeconds downTo 0) {
                    emit(i)
                    delay(1000)
                }
            }.flowOn(Dispatchers.Default)
                .collect {
                    if (it == 0) {
                        loadQrCode()
                    }
                }
        }
    }

    private fun startRefreshLabel() {
        // Replaces any running label timer so that only the latest one controls the button.
        refreshJob?.cancel()
        refreshJob = MainScope().launch {
            flow {
                // Four emissions with a one-second pause after each keep the refresh button
                // disabled for about four seconds.
                for (i in 3 downTo 0) {
                    emit("$i s")
                    delay(1000)
                }
            }.flowOn(Dispatchers.Default)
                .onStart {
                    tvRefresh.isEnabled = false
                    tvRefresh.text = "已刷新"
                    tvRefresh.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
                .onCompletion {
                    // 离开页面时取消的计时在视图销毁后才结束：回来时视图重建，标签已是初始状态
                    if (view == null) return@onCompletion
                    tvRefresh.isEnabled = true
                    tvRefresh.text = "刷新"
                    tvRefresh.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_refresh, 0, 0, 0)
                }
                .collect {
                }
        }
    }

    // 根据码串中的渠道标识选择二维码颜色
    private fun buildQrBitmap(code: String): Bitmap? {
        // The default colour, used when the code is too short or its marker matches none of the
        // three cases below.
        var color = -16777216
        if (code.length > qrLengthThreshold) {
            // Reads the two characters at indices 396 and 397.
            val subStr = code.substring(396, 398)
            when (subStr) {
                "01" -> color = -16205187
                "02" -> color = -149958
                "03" -> color = -115936
            }
        }
        // The caller treats a null result as a conversion error.
        return QrCodeUtils.createLogoQrCode(requireContext(), code, 1000, 0, color)
    }

    private fun resetScreenBrightness() {
        val lp = requireActivity().window.attributes
        // -1 tells the window to stop overriding brightness and follow the system setting. The
        // attributes must be assigned back to take effect.
        lp.screenBrightness = -1f
        requireActivity().window.attributes = lp
    }

    private fun renderState() {
        // Records the rendered state. onResume and loadQrCode read it to tell whether a code was
        // on screen.
        lastState = state
        // Hides every layout first, so each state below only has to show its own views. A state of
        // -1 matches no branch and leaves only the title visible.
        tv1.text = "雄安公交乘车码"
        tv1.visibility = View.VISIBLE
        tvInfo.visibility = View.GONE
        layoutQr.visibility = View.GONE
        layoutNoMoney.visibility = View.GONE
        layoutNotOpen.visibility = View.GONE
        layoutQrBottom.visibility = View.GONE
        layoutNoNet.visibility = View.GONE
        layoutNoUser.visibility = View.GONE
        layoutGettingQr.visibility = View.GONE
        layoutExceptionOrder.visibility = View.GONE
        layoutRecord.visibility = View.GONE
        tvTips.visibility = View.GONE
        layoutOpenNoChannel.visibility = View.GONE

        when (state) {
            stateQrShow -> {
                tvInfo.visibility = View.VISIBLE
                layoutQr.visibility = View.VISIBLE
                layoutQrBottom.visibility = View.VISIBLE
                layoutRecord.visibility = View.VISIBLE
                // Pay channel details are fetched again on every render of this state, including
                // each automatic refresh.
                loadPayChannel()
            }
            stateLoadingQr -> {
                tvInfo.visibility = View.VISIBLE
                layoutGettingQr.visibility = View.VISIBLE
                layoutQrBottom.visibility = View.VISIBLE
                layoutRecord.visibility = View.VISIBLE
                tvChannelInfo.text = "--"
                loadPayChannel()
            }
            stateNoNet -> {
                layoutNoNet.visibility = View.VISIBLE
            }
            stateNoUser -> {
                tv1.visibility = View.GONE
                layoutNoUser.visibility = View.VISIBLE
            }
            stateNotOpen -> {
                layoutNotOpen.visibility = View.VISIBLE
                // tvToOpen is shared with stateToOpenChannel, so its listener is swapped on each
                // render.
                tvToOpen.setOnClickListener(this::onRealNameClick)
            }
            stateNeedOpen -> {
                tvInfo.visibility = View.VISIBLE
                layoutNoMoney.visibility = View.VISIBLE
                tvNoMoney.text = prepayTip
                tvDo.text = "去开通"
                layoutQrBottom.visibility = View.VISIBLE
                layoutRecord.visibility = View.VISIBLE
                // tvDo is shared with both recharge states, so the listener set here replaces
                // theirs.
                tvDo.setOnClickListener(this::onAgreementClick)
                loadPayChannel()
            }
            stateToOpenChannel -> {
                layoutNotOpen.visibility = View.VISIBLE
                tvToOpen.setOnClickListener(this::openBindChannel)
            }
            stateRecharge -> {
                tvInfo.visibility = View.VISIBLE
                layoutNoMoney.visibility = View.VISIBLE
                tvNoMoney.text = rechargeMessage
                tvDo.text = "充值"
                layoutQrBottom.visibility = View.VISIBLE
                layoutRecord.visibility = View.VISIBLE
                tvDo.setOnClickListener(this::onChargeClick)
                loadPayChannel()
            }
            stateExceptionOrder -> {
                tv1.visibility = View.GONE
                layoutExceptionOrder.visibility = View.VISIBLE
                // Fetched on every render of this state, so the tap handler always uses the latest
                // order list.
                loadExceptionOrders()
            }
            stateRechargeMsg -> {
                tvInfo.visibility = View.VISIBLE
                layoutNoMoney.visibility = View.VISIBLE
                tvNoMoney.text = errorMessage
                tvDo.text = "充值"
                layoutQrBottom.visibility = View.VISIBLE
                layoutRecord.visibility = View.VISIBLE
                tvDo.setOnClickListener(this::onTopUpClick)
                loadPayChannel()
            }
            stateNoChannel -> {
                layoutOpenNoChannel.visibility = View.VISIBLE
                tvInfo.visibility = View.VISIBLE
                tvToSelect.setOnClickListener(this::onSelectChannelClick)
            }
        }
    }

    private fun onSelectChannelClick(view: View) {
        val intent = Intent(requireContext(), BindChannelActivity::class.java)
        intent.putExtra("name_type", "qr_fragment")
        startActivity(intent)
    }

    private fun onChargeClick(view: View) {
        // A null isWithdraw also counts as withdrawing, so charging opens only when the flag is
        // exactly 0.
        if (UserManager.user?.isWithdraw == 0) {
            ChargeActivity.start(requireContext())
        } else {
            showToast(requireActivity(), "你当前正在提现操作，无法进行充值")
        }
    }

    private fun onTopUpClick(view: View) {
        // Same check as onChargeClick, attached to the stateRechargeMsg button.
        if (UserManager.user?.isWithdraw == 0) {
            ChargeActivity.start(requireContext())
        } else {
            showToast(requireActivity(), "你当前正在提现操作，无法进行充值")
        }
    }

    private fun onRecordClick(view: View) {
        UserStateUtil.launchPage(requireContext(), JourneyActivity::class.java)
    }

    private fun onRefreshClick(view: View) {
        loadQrCode()
    }

    /**
     * Attached to tvRefresh, which startRefreshLabel disables for about four seconds after each
     * loaded code.
     */
    private fun onRetryClick(view: View) {
        loadQrCode()
    }

    /**
     * 跳转开通支付通道
     */
    private fun openBindChannelFromPayChannel(view: View) {
        // Opened from the pay channel row. It uses the same extras as onSelectChannelClick and
        // openBindChannel.
        val intent = Intent(requireContext(), BindChannelActivity::class.java)
        intent.putExtra("name_type", "qr_fragment")
        startActivity(intent)
    }

    /**
     * 跳转开通支付通道
     */
    private fun openBindChannel(view: View) {
        val intent = Intent(requireContext(), BindChannelActivity::class.java)
        intent.putExtra("name_type", "qr_fragment")
        startActivity(intent)
    }

    /**
     * Marks the caller as this fragment for the real-name screen, using the same extra key as the
     * channel screens.
     */
    private fun onRealNameClick(view: View) {
        val intent = Intent(requireContext(), RealNameActivity::class.java)
        intent.putExtra("name_type", "qr_fragment")
        startActivity(intent)
    }

    private fun onAgreementClick(view: View) {
        // Opens the agreement screen with channel id "04" and this fragment as the caller.
        AgreementActivity.start(requireContext(), "04", "qr_fragment")
    }
}
