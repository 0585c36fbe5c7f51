/*
 * Shows one message's details. It reads a message id from the launching intent, asks
 * AutoInfoViewModel for the matching records and renders the first record, either by loading its
 * URL or by showing its HTML content in a WebView. initData wires the back button and the retry
 * button, and initListener configures the WebView and starts the first request. Each request ends
 * in renderAutoInfo or showErrorState, which switch the MultiStateView between its content, empty
 * and error states.
 */
package com.welraria.bjfy.customer.ui.home.auto

import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.AutoInfo
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.ext.getExtraString
import com.zd.corelibrary.ext.setTextIfNotNull

class AutoInfoActivity : BaseActivity<AutoInfoViewModel>() {

    /**
     * Evaluated on first access, so the intent is read only once the activity is running, and
     * every retry reuses the same cached id.
     */
    private val messageIdLazy = lazy { intent.getExtraString("messageId") }
    /**
     * Holds the last successful result. It starts empty, so if the first response is null, the
     * empty state is shown.
     */
    private var autoInfoList: ArrayList<AutoInfo> = arrayListOf()

    override fun getLayoutId(): Int = com.welraria.bjfy.customer.R.layout.activity_auto_info

    override fun initData(savedInstanceState: Bundle?) {
        val flToolbar = findViewById<FrameLayout>(R.id.flToolbar)
        //为状态栏留出空间
        applyStatusBarPadding(flToolbar)
        //设置状态栏颜色
        setStatusBarLightMode(true)
        //返回
        val backIv = findViewById<ImageView>(R.id.imgBack)
        backIv.setOnClickListener { finish() }
        val stateView = findViewById<MultiStateView>(R.id.stateView)
        // Retry sits inside the error layout, so it can only be reached after showErrorState, and
        // it reruns the same request.
        stateView?.getView(MultiStateView.ViewState.ERROR)
            ?.findViewById<Button>(com.welraria.bjfy.customer.R.id.retry)
            ?.setOnClickListener { requestAutoInfo() }
    }

    override fun initListener() {
        val webSettings: WebSettings = findViewById<WebView>(R.id.autoWebview).settings
        WebView.setWebContentsDebuggingEnabled(false)
        //获取原始的webview设置
        val oriUserAgent = webSettings.userAgentString

        // JavaScript is enabled, and the user agent keeps the original value read above, with a
        // suffix appended rather than replaced.
        webSettings.javaScriptEnabled = true

        // 增加包信息
        webSettings.userAgentString = "$oriUserAgent app/PA"

        //支持缩放手势
        webSettings.setSupportZoom(true)
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true

        //页面编码格式
        webSettings.defaultTextEncodingName = "utf-8"
        //自动加载图片
        webSettings.loadsImagesAutomatically = true

        //支持地理定位
        webSettings.setGeolocationEnabled(true)

        webSettings.setSupportMultipleWindows(false)
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        // 配置使用 WebView 的时候不允许读取文件
        webSettings.allowFileAccess = false
        webSettings.setAllowFileAccessFromFileURLs(false)
        webSettings.setAllowUniversalAccessFromFileURLs(false)
        webSettings.allowContentAccess = true
        //设置缩放
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.useWideViewPort = false
        //禁用保存密码
        webSettings.savePassword = false

        //设置WebViewClient，辅助WebView处理各种通知、请求时间
        findViewById<WebView>(R.id.autoWebview).webViewClient = AutoInfoWebClient()
        //设置自定义的WebChromeClient
        findViewById<WebView>(R.id.autoWebview).webChromeClient = object : WebChromeClient() {
            // At 100 the bar becomes INVISIBLE rather than GONE, so it keeps its layout space and
            // the page does not shift.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                findViewById<ProgressBar>(R.id.wbac_progress_bar).progress = newProgress
                if (newProgress == 100) {
                    findViewById<ProgressBar>(R.id.wbac_progress_bar).visibility = View.INVISIBLE
                }
            }
        }
        // The first fetch starts only after the WebView is configured, so renderAutoInfo never
        // loads into an unconfigured view.
        requestAutoInfo()
    }

    /**
     * Only the first record is shown, and a non-empty messageUrl takes priority over
     * messageContent. For example, a record with both set hides autoLl and loads the URL, ignoring
     * the HTML.
     */
    fun renderAutoInfo() {
        val stateView = findViewById<MultiStateView>(R.id.stateView)
        if (autoInfoList.isNotEmpty()) {
            stateView?.viewState = MultiStateView.ViewState.CONTENT
            val data = autoInfoList[0]
            //显示标题
            findViewById<TextView>(R.id.autoTitle).setTextIfNotNull(data.messageTitle)
            //时间
            findViewById<TextView>(R.id.autoTime).setTextIfNotNull(data.publishTime)
            if (!data.messageUrl.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.autoLl).visibility = View.GONE
                findViewById<WebView>(R.id.autoWebview).loadUrl(data.messageUrl)
            } else {
                findViewById<LinearLayout>(R.id.autoLl).visibility = View.VISIBLE
                //控制webview的大小
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT).apply {
                    // dp2px scales by screen density. At density 2.0 this gives 30 px margins left
                    // and right and 20 px top and bottom.
                    setMargins(SizeUtils.dp2px(15f), SizeUtils.dp2px(10f), SizeUtils.dp2px(15f), SizeUtils.dp2px(10f))
                }
                findViewById<WebView>(R.id.autoWebview).layoutParams = params
                // With a null base URL, relative links or image paths inside the HTML have no site
                // to resolve against.
                findViewById<WebView>(R.id.autoWebview).loadDataWithBaseURL(
                        null,
                        data.messageContent,
                        "text/html",
                        "utf-8",
                        null
                )
            }
        } else {
            // An empty list shows the empty state. This includes the initial empty list that is
            // kept when the response was null.
            stateView?.viewState = MultiStateView.ViewState.EMPTY
        }
    }

    fun showErrorState() {
        val stateView = findViewById<MultiStateView>(R.id.stateView)
        stateView?.viewState = MultiStateView.ViewState.ERROR
    }

    fun getMessageId(): String {
        return messageIdLazy.value
    }


    /**
     * Returning false lets the WebView follow links itself instead of handing them to another app.
     * Any certificate error cancels the load.
     */
    private class AutoInfoWebClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return false
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?,
                                        error: SslError?) {
            // 证书错误时取消加载
            handler?.cancel()
        }
    }

    private fun requestAutoInfo() {
        // A null result leaves the previous list in place before rendering, so a retry that
        // returns null renders the old data again.
        viewModel.fetchAutoInfo(
                messageId = getMessageId(),
                onSuccess = {
                    it?.apply { autoInfoList = this }
                    renderAutoInfo()
                },
                onFailed = {
                    showErrorState()
                }
        )
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Clears the page and detaches the chrome client so its progress callbacks stop, then
        // destroys the WebView and removes it from its parent.
        if (findViewById<WebView>(R.id.autoWebview) != null) {
            findViewById<WebView>(R.id.autoWebview).clearHistory()
            findViewById<WebView>(R.id.autoWebview).loadUrl("about:blank")
            findViewById<WebView>(R.id.autoWebview).stopLoading()
            findViewById<WebView>(R.id.autoWebview).webChromeClient = null
            findViewById<WebView>(R.id.autoWebview).destroy()
            val parent = findViewById<WebView>(R.id.autoWebview).parent
            (parent as ViewGroup).removeView(findViewById(R.id.autoWebview) as WebView)
        }
    }
}
