/*
 * Shows one news item fetched by the newsId extra: setup configures the WebView and its clients,
 * then loads the item through the view model. A successful fetch stores it in information and
 * renders it either as inline HTML under a title header or as a URL to open; a failure switches
 * the state view to ERROR, whose retry button repeats the fetch. onDestroy tears the WebView down
 * and removes it from the layout.
 */
package com.welraria.bjfy.customer.ui.information

import android.content.pm.ApplicationInfo
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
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
import com.welraria.bjfy.customer.net.bean.Information
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.ext.getExtraString
import com.zd.corelibrary.ext.setTextIfNotNull

/**
 * 资讯详情页
 */
class InformationInfoActivity : BaseActivity<InformationInfoViewModel>() {
    /**
     * Read from the intent's newsId extra only on first access and then reused, so every retry
     * sends the same id.
     */
    private val newsIdProvider by lazy { intent.getExtraString("newsId") }
    var information: Information? = null

    override fun getLayoutId(): Int = com.welraria.bjfy.customer.R.layout.activity_information_info

    override fun initListener() {
        findViewById<WebView>(R.id.infomationWebview).settings.apply {
            WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)//调试包才启用调试工具

            // The default agent string is read first so the suffix is appended to it rather than
            // replacing it; the page sees the stock agent followed by " app/PA".
            val ua = userAgentString
            this.javaScriptEnabled = true
            userAgentString = ua + " app/PA"
            setSupportZoom(true)
            loadWithOverviewMode = true
            useWideViewPort = true
            defaultTextEncodingName = "utf-8"
            loadsImagesAutomatically = true
            setGeolocationEnabled(true)
            setSupportMultipleWindows(false)
            setJavaScriptCanOpenWindowsAutomatically(true)
            allowFileAccess = false
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            allowContentAccess = true
            builtInZoomControls = true
            this.setDisplayZoomControls(false)
            useWideViewPort = false
        }
        findViewById<WebView>(R.id.infomationWebview).webViewClient =
            SslTolerantWebViewClient()
        findViewById<WebView>(R.id.infomationWebview).webChromeClient =
            object : WebChromeClient() {
                /**
                 * 进度条
                 */
                override fun onProgressChanged(view: WebView?, progress: Int) {
                    // Progress from the WebView, 0 to 100, is copied straight onto the bar, which
                    // becomes invisible once a load reports 100.
                    this@InformationInfoActivity.findViewById<ProgressBar>(R.id.wbac_progress_bar).progress=progress
                    if (progress == 100) {
                        this@InformationInfoActivity.findViewById<ProgressBar>(R.id.wbac_progress_bar).visibility=View.INVISIBLE
                    }
                }

            }

        loadInformation()
    }

    /**
     * Handles every SSL error by cancelling the load, so a page with a certificate problem is not
     * displayed, while ordinary navigation stays inside the WebView.
     */
    class SslTolerantWebViewClient : WebViewClient() {
        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?,
        ) {
            handler?.cancel()
        }
        /**
         * 网页跳转事件监听
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Returning false lets the WebView follow each link itself instead of handing it to
            // another app.
            return false
        }
    }

    private fun showInformation() {
        // A null item shows the EMPTY state; otherwise the CONTENT state is shown before the
        // fields are filled.
        if (information != null) {
            var stateView = findViewById<MultiStateView>(R.id.stateView)
            stateView?.viewState = MultiStateView.ViewState.CONTENT
            information?.apply {
                findViewById<TextView>(R.id.infomationTitle).setTextIfNotNull(this.newsTitle)
                // Keeps the first eleven characters of the publish time; a non-null value needs at
                // least that length for substring to succeed.
                findViewById<TextView>(R.id.infomationTime).setTextIfNotNull(this.publishTime?.substring(0, 11))
                findViewById<TextView>(R.id.infomationSource).setTextIfNotNull(this.contentSource)
                // Only the string "0" counts as original; any other value, including null, is
                // labelled as reprinted.
                findViewById<TextView>(R.id.infomationReprintSign).setTextIfNotNull(if (this.reprintSign == "0") "原创" else "转载")
                // Type 0 means newsContent is HTML to render inline below the visible header; any
                // other type treats newsContent as a URL and hides the header.
                if (this.type == 0) {
                    findViewById<LinearLayout>(R.id.infomationRl)!!.visibility = View.VISIBLE
                    // The WebView gets full-size params with 15 dp side margins and 10 dp top and
                    // bottom margins, converted to pixels for this device.
                    val layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    layoutParams.setMargins(
                        SizeUtils.dp2px(15.0f),
                        SizeUtils.dp2px(10.0f),
                        SizeUtils.dp2px(15.0f),
                        SizeUtils.dp2px(10.0f)
                    )
                    findViewById<WebView>(R.id.infomationWebview).layoutParams = layoutParams
                    findViewById<WebView>(R.id.infomationWebview).loadDataWithBaseURL(
                        null,
                        this.newsContent,
                        "text/html",
                        "utf-8",
                        null
                    );
                } else {
                    findViewById<LinearLayout>(R.id.infomationRl)!!.visibility = View.GONE
                    findViewById<WebView>(R.id.infomationWebview).loadUrl(this.newsContent);
                }
            }
        } else {
            var stateView = findViewById<MultiStateView>(R.id.stateView)
            stateView?.viewState = MultiStateView.ViewState.EMPTY
        }
    }

    private fun showErrorState() {
        var stateView = findViewById<MultiStateView>(R.id.stateView)
        stateView?.viewState = MultiStateView.ViewState.ERROR
    }

    private fun getNewsId(): String = newsIdProvider

    /**
     * Teardown order: clear history, swap in a blank page, stop loading, drop the chrome client so
     * progress callbacks stop, destroy the WebView, then detach it from its parent.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (findViewById<WebView>(R.id.infomationWebview) != null){
            findViewById<WebView>(R.id.infomationWebview).clearHistory()
            findViewById<WebView>(R.id.infomationWebview).loadUrl("about:blank");
            findViewById<WebView>(R.id.infomationWebview).stopLoading();
            findViewById<WebView>(R.id.infomationWebview).webChromeClient = null;
            findViewById<WebView>(R.id.infomationWebview).destroy();
            (findViewById<WebView>(R.id.infomationWebview).parent as ViewGroup).removeView(
                findViewById<WebView>(R.id.infomationWebview)
            )
        }
    }

    private fun loadInformation() {
        // Success stores the returned item before rendering it; any ApiException switches to the
        // error state, whose retry button calls this method again.
        viewModel.fetchInformation(
            getNewsId(),
            {
                information = it
                showInformation()
            },
            { showErrorState() }
        )
    }

    override fun initData(b: Bundle?) {
        applyStatusBarPadding(findViewById<FrameLayout>(R.id.flToolbar))
        setStatusBarLightMode(true)

        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }

        // The retry button lives inside the state view's ERROR layout, so it is looked up from
        // that view rather than from the activity.
        val errorView = findViewById<MultiStateView>(R.id.stateView)?.getView(MultiStateView.ViewState.ERROR)
        errorView?.findViewById<Button>(com.welraria.bjfy.customer.R.id.retry)?.setOnClickListener { loadInformation() }
    }
}
