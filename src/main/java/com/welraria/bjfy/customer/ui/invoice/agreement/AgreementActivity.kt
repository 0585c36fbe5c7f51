/*
 * Displays an agreement fetched from the server as HTML in a WebView inside a MultiStateView.
 * initData configures the WebView and the back button. initListener asks AgreementViewModel for
 * the agreement named by the "agreement_type" extra, then fills the title and web content, or
 * shows an error state with a retry button. When the type is "04", a clickable layout is revealed
 * that opens PayPwdActivity, and leaving the screen also starts MainActivity.
 */
package com.welraria.bjfy.customer.ui.invoice.agreement

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.Toast
import com.blankj.utilcode.util.ScreenUtils
import com.welraria.bjfy.customer.MainActivity
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.ui.qr.paypwd.PayPwdActivity
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.ext.setTextIfNotNull
import com.welraria.bjfy.customer.R
import kotlinx.android.synthetic.main.activity_agreement.*

class AgreementActivity : BaseActivity<AgreementViewModel>() {
    @SuppressLint("SetJavaScriptEnabled")
    override fun initData(savedInstanceState: Bundle?) {
        applyStatusBarPadding(flToolbar)
        setStatusBarLightMode(true)
        val webSettings = mWebView.settings
        //调试版本开启调试工具
        WebView.setWebContentsDebuggingEnabled(applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
        // Appends " app/PA" to the WebView's existing default user agent rather than replacing it.
        webSettings.userAgentString = webSettings.userAgentString + " app/PA"

        // 设置此属性，可任意比例缩放
        webSettings.setSupportZoom(true)

        //设置自适应屏幕
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = false

        // 编码格式
        webSettings.defaultTextEncodingName = "utf-8"

        // 加载图片
        webSettings.loadsImagesAutomatically = true
        webSettings.setGeolocationEnabled(true)
        webSettings.setSupportMultipleWindows(false)
        webSettings.javaScriptCanOpenWindowsAutomatically = true

        // 允许访问文件数据
        webSettings.allowFileAccess = true
        // 不允许通过file url加载的Javascript读取其他资源
        // (包括文件,http,https)
        webSettings.setAllowFileAccessFromFileURLs(false)
        // 不允许通过file url加载的Javascript访问其他的源，(包括http,https等源)
        webSettings.setAllowUniversalAccessFromFileURLs(false)
        // 允许访问本地内容URL
        webSettings.setAllowContentAccess(true)

        // 设置支持JS
        webSettings.javaScriptEnabled = true

        //设置显示缩放按钮
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false

        webSettings.useWideViewPort = false
        // The back image goes through onBackPressed, so the "04" case also starts MainActivity
        // here.
        imgBack.setOnClickListener {
            onBackPressed()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_agreement

    override fun initListener() {
        // A missing "agreement_type" extra is sent as an empty string.
        viewModel.fetchAgreement(intent.getStringExtra("agreement_type") ?: "", {
            msv_agreement.viewState = MultiStateView.ViewState.CONTENT
            // The view switches to the content state before the null check, so a null agreement
            // leaves the content state showing with no title set and no page loaded.
            it?.let {
                tvTitle.setTextIfNotNull(it.title)
                if (isPayAgreement()) {
                    layout.visibility = View.VISIBLE
                    layout.setOnClickListener {
                        // The "user_type" extra given to start is forwarded to PayPwdActivity
                        // under the key "name_type".
                        startActivity(Intent(this, PayPwdActivity::class.java)
                                .putExtra("name_type", intent.getStringExtra("user_type")))
                    }
                }
                // The HTML is loaded with no base URL and no history URL, and null content loads
                // an empty page.
                mWebView.loadDataWithBaseURL(null, it.content
                        ?: "", "text/html", "utf-8", null)
            }
        }, { ex ->
            msv_agreement.viewState = MultiStateView.ViewState.ERROR
            msv_agreement.getView(MultiStateView.ViewState.ERROR)
                    ?.findViewById<Button>(R.id.retry)?.setOnClickListener {
                        // Retry repeats the whole fetch by calling initListener again, which
                        // attaches this handler afresh if the next attempt also fails.
                        initListener()
                    }
            Toast.makeText(applicationContext, "${ex.code}:${ex.message}", Toast.LENGTH_SHORT).apply {
                // Keeps the toast horizontally centred and shifts it down from the centre by a
                // quarter of the screen height, for example 480 px on a 1920 px tall screen.
                setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4)
                show()
            }
        })
    }

    // Reads the extra on each call, so the result follows the intent the activity currently holds.
    private fun isPayAgreement() = intent.getStringExtra("agreement_type") == "04"

    override fun onBackPressed() {
        // The activity is finished first, and for the "04" type MainActivity is then started.
        finish()
        if (isPayAgreement()) {
            startActivity(Intent(this, MainActivity::class.java))
        }
    }

    companion object {
        /**
         * Puts both extras on the intent, and userType defaults to an empty string, which
         * InvoiceActivity's help entry uses.
         */
        fun start(context: Context, agreementType: String, userType: String = "") {
            context.startActivity(Intent(context, AgreementActivity::class.java)
                    .putExtra("agreement_type", agreementType)
                    .putExtra("user_type", userType))
        }
    }
}
