/*
 * Builds the profile tab: initData attaches a private handler to each row, and onResume redraws
 * the header every time the tab comes back to the foreground. The header changes with login state
 * and real-name state. Click handlers take one of three paths. Some start an activity directly,
 * some hand the target class to UserStateUtil.launchPage, and some check login, then real-name
 * state, then account state, in that order. The fragment caches no user state.
 * UserStateUtil.instance and UserManager.instance are read again on each resume and each click, so
 * returning from login or verification is reflected straight away.
 */
package com.welraria.bjfy.customer.ui.mine

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseFragment
import com.welraria.bjfy.customer.ui.about.AboutActivity
import com.welraria.bjfy.customer.ui.account.AccountActivity
import com.welraria.bjfy.customer.ui.address.AddressActivity
import com.welraria.bjfy.customer.ui.bindchannel.BindChannelActivity
import com.welraria.bjfy.customer.ui.coupon.bag.CouponBagActivity
import com.welraria.bjfy.customer.ui.invoice.InvoiceActivity
import com.welraria.bjfy.customer.ui.invoice.agreement.AgreementActivity
import com.welraria.bjfy.customer.ui.login.LoginActivity
import com.welraria.bjfy.customer.ui.message.MessageActivity
import com.welraria.bjfy.customer.ui.mine.agreement.MineAgreementActivity
import com.welraria.bjfy.customer.ui.mine.feedback.FeedBackActivity
import com.welraria.bjfy.customer.ui.mine.name.NameMessageActivity
import com.welraria.bjfy.customer.ui.mine.order.MyOrderActivity
import com.welraria.bjfy.customer.ui.officialcar.OfficialCarActivity
import com.welraria.bjfy.customer.ui.officialcar.approve.ApproveActivity
import com.welraria.bjfy.customer.ui.qr.realname.RealNameActivity
import com.welraria.bjfy.customer.ui.setting.SettingActivity
import com.welraria.bjfy.customer.util.DialogFactory
import com.welraria.bjfy.customer.util.LocationHelper
import com.welraria.bjfy.customer.util.UserManager
import com.welraria.bjfy.customer.util.UserStateUtil
import com.zd.corelibrary.ext.setTextIfNotNull
import kotlinx.android.synthetic.main.fragment_mine.*

class MineFragment : BaseFragment<MineViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun lazyLoad() {

    }

    private val dialog: Dialog by lazy {
        DialogFactory.instance.createDefaultDialog(requireContext(), true)
    }

    // The rows are wired once here with method references, so each handler takes the clicked View.
    // tv2Login is wired later in onResume because it is only shown when logged out.
    override fun initData(bundle: Bundle?) {
        adjustForStatusBar(flToolbar)
        tvRealName.setOnClickListener(::onRealNameClick)
        carRecord.setOnClickListener(::onCarRecordClick)
        carExamine.setOnClickListener(::onCarExamineClick)
        layoutMessage.setOnClickListener(::onMessageClick)
        layoutFeedBack.setOnClickListener(::onFeedBackClick)
        layoutRecord.setOnClickListener(::onOrderClick)
        layoutBalance.setOnClickListener(::onBalanceClick)
        layoutCommAddress.setOnClickListener(::onAddressClick)
        layoutCardWrap.setOnClickListener(::onCouponClick)
        layoutInvoice.setOnClickListener(::onInvoiceClick)
        layoutPassenger.setOnClickListener(::onPassengerClick)
        layoutPhone.setOnClickListener(::onPhoneClick)
        layoutAbout.setOnClickListener(::onAboutClick)
        layoutSetting.setOnClickListener(::onSettingClick)
        layoutPaySign.setOnClickListener(::onPaySignClick)
    }

    // The header is redrawn on every resume, so a user who logs in or verifies elsewhere sees the
    // new state when they come back to this tab.
    override fun onResume() {
        super.onResume()
        setStatusBarLight(true)

        // When logged out, the phone and real-name views are hidden and the login prompt is shown
        // in their place.
        if (UserStateUtil.instance.needsLogin()) {
            tvPhone.visibility = View.GONE
            tvRealName.visibility = View.GONE
            tv2Login.visibility = View.VISIBLE
            qyService.visibility = View.GONE
            tv2Login.setOnClickListener(::onLoginClick)
        } else {
            // A true result from isRealNameUnverified() gives the "已实名" label on bg_lucency_12. A
            // false result gives "未实名" on bg_blue_10. onRealNameClick branches on the same call.
            if (UserStateUtil.instance.isRealNameUnverified()) {
                tvRealName.setTextIfNotNull("已实名")
                tvRealName.setBackgroundResource(R.drawable.bg_lucency_12)
            } else {
                tvRealName.setTextIfNotNull("未实名")
                tvRealName.setBackgroundResource(R.drawable.bg_blue_10)
            }
            tv2Login.visibility = View.GONE
            tvRealName.visibility = View.VISIBLE
            tvPhone.visibility = View.VISIBLE
            // A missing user or null phone becomes "", which fails the length check. Only an
            // 11-character number is masked, for example 13812345678 becomes 138****5678. Any
            // other length leaves tvPhone's text as it was.
            val phone = UserManager.instance.getUser()?.phone ?: ""
            if (phone.length == 11) {
                tvPhone.text =
                    phone.substring(0, 3) + "****" + phone.substring(7, phone.length)
            }
        }
    }

    /**
     * 实名认证
     */
    private fun onRealNameClick(view: View) {
        // The same isRealNameUnverified() check as the header picks the page: true opens
        // NameMessageActivity, false opens RealNameActivity.
        val intent = if (UserStateUtil.instance.isRealNameUnverified()) {
            Intent(context, NameMessageActivity::class.java)
        } else {
            Intent(context, RealNameActivity::class.java)
        }
        startActivity(intent)
    }


    /**
     * 公务用车入口，公务用户打开公务用车首页
     */
    private fun onCarRecordClick(view: View) {
        // For non-official users the click does nothing.
        if (UserStateUtil.instance.getPermissions().isOfficial()) {
            startActivity(Intent(context, OfficialCarActivity::class.java))
        }
    }

    /**
     * 用车审批入口，公务用户打开审批页
     */
    private fun onCarExamineClick(view: View) {
        if (UserStateUtil.instance.getPermissions().isOfficial()) {
            startActivity(Intent(context, ApproveActivity::class.java))
        }
    }

    /**
     * 消息列表
     */
    private fun onMessageClick(view: View) {
        startActivity(Intent(context, MessageActivity::class.java))
    }

    /**
     * 意见反馈
     */
    private fun onFeedBackClick(view: View) {
        // The login and state decision is left to UserStateUtil.launchPage, unlike the handlers
        // that call startActivity themselves.
        UserStateUtil.instance.launchPage(requireContext(), FeedBackActivity::class.java)
    }

    /**
     * 我的订单
     */
    private fun onOrderClick(view: View) {
        UserStateUtil.instance.launchPage(requireContext(), MyOrderActivity::class.java)
    }

    //付费签约

    private fun onPaySignClick(view: View) {
        // The checks run in order: logged out goes to LoginActivity. Otherwise the real-name state
        // picks BindChannelActivity or RealNameActivity. Both carry the same name_type value
        // "mine_fragment_pay_channel".
        if (UserStateUtil.instance.needsLogin()) {
            startActivity(Intent(context, LoginActivity::class.java))
        } else {
            if (UserStateUtil.instance.isRealNameUnverified()) {
                startActivity(
                    Intent(
                        requireContext(),
                        BindChannelActivity::class.java
                    ).putExtra("name_type", "mine_fragment_pay_channel")
                )
            } else {
                startActivity(
                    Intent(context, RealNameActivity::class.java).putExtra(
                        "name_type",
                        "mine_fragment_pay_channel"
                    )
                )
            }
        }
    }

    /**
     * 钱包
     */
    private fun onBalanceClick(view: View) {
        // The wallet check has three levels: login first, then real-name state, then whether an
        // account is open.
        if (UserStateUtil.instance.needsLogin()) {
            startActivity(Intent(context, LoginActivity::class.java))
        } else {
            if (UserStateUtil.instance.isRealNameUnverified()) {
                //跳转相应的钱包页

                if (UserStateUtil.instance.isOpenAccount()) {
                    startActivity(Intent(activity, AccountActivity::class.java))
                } else {
                    // When no account is open, the agreement page starts with the arguments "04"
                    // and "mine_fragment".
                    AgreementActivity.start(requireContext(), "04", "mine_fragment")
                }
            } else {
                // This name_type value, "mine_fragment", differs from the one onPaySignClick sends
                // to the same activity.
                startActivity(
                    Intent(context, RealNameActivity::class.java)
                        .putExtra("name_type", "mine_fragment")
                )
            }
        }
    }

    /**
     * 常用地址
     */
    private fun onAddressClick(view: View) {
        UserStateUtil.instance.launchPage(requireContext(), AddressActivity::class.java)
    }

    /**
     * 卡券包
     */
    private fun onCouponClick(view: View) {
        UserStateUtil.instance.launchPage(
            requireContext(),
            CouponBagActivity::class.java
        )
    }

    /**
     * 发票管理
     */
    private fun onInvoiceClick(view: View) {
        UserStateUtil.instance.launchPage(requireContext(), InvoiceActivity::class.java)
    }

    /**
     * 常旅乘车人
     */
    private fun onPassengerClick(view: View) {
        // Opens directly, with no login check in this fragment.
        startActivity(Intent(context, MineAgreementActivity::class.java))
    }

    /**
     * 客服热线
     */
    private fun onPhoneClick(view: View) {
        // A new confirmation dialog is built on each click. Its callback asks for CALL_PHONE
        // through LocationHelper, tied to scopeProvider. It passes HotlineDialAction, which dials,
        // and PermissionDeniedToastAction, which shows a failure toast, as the two outcomes.
        DialogFactory.instance.createMimeTelDialog(requireActivity()) {
            LocationHelper.requestPermissions(
                requireActivity(), scopeProvider,
                arrayOf(Manifest.permission.CALL_PHONE),
                HotlineDialAction,
                PermissionDeniedToastAction(this)
            )
        }.show()
    }

    /**
     * 关于我们
     */
    private fun onAboutClick(view: View) {
        startActivity(Intent(context, AboutActivity::class.java))
    }

    /**
     * 设置中心
     */
    private fun onSettingClick(view: View) {
        UserStateUtil.instance.launchPage(
            requireContext(),
            SettingActivity::class.java
        )
    }

    /**
     * 登录
     */
    private fun onLoginClick(view: View) {
        // This handler is only attached while logged out, in onResume.
        startActivity(Intent(context, LoginActivity::class.java))
    }


}
