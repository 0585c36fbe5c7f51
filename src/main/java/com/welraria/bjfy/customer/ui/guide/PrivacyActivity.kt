/*
 * Shows the privacy consent screen: a list of permission explanations, an agreement text with
 * tappable links, and accept and decline buttons. Until the user agrees, the analytics and
 * collection SDKs are told consent is not granted. Declining ends the process. Agreeing with the
 * checkbox ticked sets up storage, sets the map privacy flags, grants consent to the SDKs, starts
 * analytics, push and crash reporting, and then opens the guide screen.
 */
package com.welraria.bjfy.customer.ui.guide

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.Toast
import cn.jiguang.api.utils.JCollectionAuth
import com.amap.api.maps.MapsInitializer
import com.amap.api.services.core.ServiceSettings
import com.blankj.utilcode.util.ScreenUtils
import com.welraria.bjfy.customer.base.App
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.view.AgreementSpan
import com.umeng.commonsdk.UMConfigure
import com.zd.corelibrary.base.SimpleAdapter
import com.welraria.bjfy.customer.R
import kotlinx.android.synthetic.main.activity_privacy.*
import kotlinx.android.synthetic.main.item_privacy.*
import kotlin.system.exitProcess

class PrivacyActivity : BaseActivity<BaseViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_privacy
    }

    override fun initData(bundle: Bundle?) {
        applyStatusBarPadding(flToolbar)
        setStatusBarLightMode(true)
        //友盟预授权
        UMConfigure.submitPolicyGrantResult(this, false)
        JCollectionAuth.setAuth(this, false)
    }

    override fun initListener() {
        // The span offsets below are hard-coded character indices into this text, so any wording
        // change must move them too. Counting from 0, 用户协议 sits at 33 to 36 and 隐私政策 at 38 to 41,
        // and setSpan takes an exclusive end (37, 42).
        val spannableString = SpannableString("您可以在系统设置中关闭以上权限。请在使用许昌公交前查看并同意完整的用户协议及隐私政策。")
        spannableString.setSpan(
            AgreementSpan("用户协议", "02", this),
            33,
            37,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        spannableString.setSpan(
            AgreementSpan("隐私政策", "01", this),
            38,
            42,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        tvAgreement.text = spannableString
        // Without LinkMovementMethod the AgreementSpan clicks never get touch events.
        tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        button_privacyNo.setOnClickListener { exitProcess(0) }
        button_privacyButton.setOnClickListener {
            onAgreeClick(this, "用户协议", "隐私政策", it)
        }

        rv_privacy.adapter = PrivacyAdapter()
    }

    /**
     * Each row is a map keyed by "icon", "title" and "detail". bindItem casts these keys to Int
     * and String, so a missing key or a wrong value type throws when the row binds.
     */
    inner class PrivacyAdapter : SimpleAdapter<HashMap<String, Any>>(
            mutableListOf<HashMap<String, Any>>(
                    hashMapOf(
                            "icon" to R.drawable.icon_privacy_location,
                            "title" to "定位及附近站点",
                            "detail" to "将申请定位权限，在附近站点、路线规划、地图显示等功能中使用您的位置信息"
                    ),
                    hashMapOf(
                            "icon" to R.drawable.icon_privacy_collect,
                            "title" to "收藏线路及搜索历史",
                            "detail" to "将申请存储权限，读取本地存储的收藏线路、搜索历史等数据"
                    ),
                    hashMapOf(
                            "icon" to R.drawable.icon_privacy_scan,
                            "title" to "更换头像及扫一扫",
                            "detail" to "将申请相机及相册权限，在更换头像、扫一扫、用户反馈等功能中使用你的相机及相册"
                    ),
                    hashMapOf(
                            "icon" to R.drawable.icon_privacy_question,
                            "title" to "问题诊断",
                            "detail" to "将申请电话权限，获取设备信息，快速诊断问题"
                    )
            ), R.layout.item_privacy) {
        override fun bindItem(holder: BaseViewHolder, data: HashMap<String, Any>, i: Int) {
            val iconIv = holder.iv_privacy_icon
            iconIv.setImageResource(data["icon"] as Int)

            val titleTv = holder.tv_privacy_title
            titleTv.text = data["title"] as String

            val detailTv = holder.tv_privacy_detail
            detailTv.text = data["detail"] as String

        }
    }

    /**
     * Takes the activity as a parameter because the code runs in the companion object, not on an
     * instance.
     */
    companion object {
        fun onAgreeClick(
            privacyActivity: PrivacyActivity,
            click1: String,
            click2: String,
            v: View
        ) {
            // Agreeing does nothing but show a toast until the agreement checkbox is ticked.
            if (!privacyActivity.tvAgreement.isChecked) {
                val toast =
                    Toast.makeText(privacyActivity.applicationContext, "请授权${click1}和$click2", Toast.LENGTH_SHORT)
                // Centres the toast and then moves it down by a quarter of the screen height, e.g.
                // 600 px on a 2400 px screen.
                toast.setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4)
                toast.show()
                return
            }
            // Consent flags go to the SDKs before the App init calls that start them.
            App.initMmkv()
            privacyActivity.updatePrivacyConfig()
            //友盟设置
            UMConfigure.submitPolicyGrantResult(privacyActivity, true)
            JCollectionAuth.setAuth(privacyActivity, true)
            //初始化友盟
            App.initUmeng()
            //初始化推送
            App.initPush()
            //crash上报
            App.initCrashReport()
            privacyActivity.goToGuide()
        }
    }

    fun updatePrivacyConfig() {
        // Tells the AMap map SDK and search SDK that the privacy notice was shown and accepted.
        MapsInitializer.updatePrivacyShow(this, true, true);
        MapsInitializer.updatePrivacyAgree(this, true);
        ServiceSettings.updatePrivacyShow(this, true, true);
        ServiceSettings.updatePrivacyAgree(this, true);
    }

    fun goToGuide() {
        startActivity(Intent(this, GuideActivity::class.java))
        // Finishing removes the consent screen from the back stack, so Back from the guide does
        // not return here.
        finish()
    }
}
