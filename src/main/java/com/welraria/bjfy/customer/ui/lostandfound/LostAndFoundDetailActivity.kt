/*
 * Loads one lost-and-found entry by id and shows it in a WebView inside a multi-state view.
 * initListener configures the WebView, then requests; the view model's success callback stores the
 * bean and renders it, while errors switch to the error state, whose retry button repeats the
 * request. onDestroy tears the WebView down.
 */
package com.welraria.bjfy.customer.ui.lostandfound

import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import com.blankj.utilcode.util.SizeUtils
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.LostAndFoundDetailBean
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.ext.getExtraString
import com.zd.corelibrary.ext.setTextIfNotNull
import com.welraria.bjfy.customer.R
import kotlinx.android.synthetic.main.activity_information_info.*

/**
 * @describe 失物招领详情
 *
 * */
class LostAndFoundDetailActivity : BaseActivity<LostAndFoundViewModel>() {
  // Read from the launching intent on first use; the list screen puts the item's id under this
  // key.
  private val messageId: String by lazy { intent.getExtraString("messageId") }
  // Last loaded bean; renderDetail shows the empty state whenever it is null.
  private var detail: LostAndFoundDetailBean? = null

  override fun getLayoutId(): Int
    = R.layout.activity_information_info

  override fun initListener() {
    val settings = infomationWebview.settings
    // Remote debugging of web contents is turned on only when the app is built debuggable.
    WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
    val userAgent = settings.userAgentString
    settings.javaScriptEnabled = true
    // Appends a marker to the default user agent so pages can tell they run inside this app.
    settings.userAgentString = "$userAgent app/PA"
    settings.setSupportZoom(true)
    settings.loadWithOverviewMode = true
    settings.useWideViewPort = true
    settings.defaultTextEncodingName = "utf-8"
    settings.loadsImagesAutomatically = true
    settings.setGeolocationEnabled(true)
    settings.setSupportMultipleWindows(false)
    settings.javaScriptCanOpenWindowsAutomatically = true
    settings.allowFileAccess = true
    settings.allowFileAccessFromFileURLs = false
    settings.allowUniversalAccessFromFileURLs = false
    settings.allowContentAccess = true
    settings.builtInZoomControls = true
    settings.displayZoomControls = false
    // This later assignment leaves wide viewport off, overriding the true set above.
    settings.useWideViewPort = false
    infomationWebview.webViewClient = DetailWebViewClient()
    infomationWebview
        .setWebChromeClient(object : WebChromeClient() {
              override fun onProgressChanged(view: WebView?, newProgress: Int) {
                wbac_progress_bar.progress = newProgress
                if (newProgress == 100) {
                  wbac_progress_bar.visibility = View.INVISIBLE
                }
              }
            })
    // Requested after the WebView and its clients are set, so the WebView is already configured
    // when the result is rendered.
    requestDetail()

  }




  override fun initData(savedInstanceState: Bundle?) {
    applyStatusBarPadding(flToolbar)
    setStatusBarLightMode(true)
    imgBack.setOnClickListener {
      finish()
    }



    stateView?.getView(MultiStateView.ViewState.ERROR)?.let {
      it.findViewById<Button>(R.id.retry)?.setOnClickListener {
        requestDetail()
      }
    }
    tvTitle.text = "详情"
  }

  private fun requestDetail() {
    viewModel.loadDetail(
        messageId, {
      detail = it
      renderDetail()
    }, {
      renderError()
    })

  }

  private fun renderDetail() {
    if (detail != null) {
      stateView?.setViewState(MultiStateView.ViewState.CONTENT)
      detail?.let {
        infomationTitle.setTextIfNotNull(it.messageTitle)
        // Keeps the first 11 characters of the release time.
        infomationTime.setTextIfNotNull(it.releaseTime?.substring(0, 11))
        infomationSource.setTextIfNotNull(it.contentSource)

        // The reprint label is filled in but stays hidden; reprintSign "0" gives "原创", any other
        // value "转载".
        infomationReprintSign.visibility = View.GONE
        infomationReprintSign
            .setTextIfNotNull(
                if (it.reprintSign == "0")
                  "原创"
                else
                  "转载")
        // Type 0 is inline HTML shown with margins and infomationRl visible; other types load
        // messageInfo as a URL.
        when (it.type) {
          0 -> {
            infomationRl.visibility = View.VISIBLE
            // 设置富文本的margin区域
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            // Margins are 15 left and right and 10 top and bottom, each passed through
            // SizeUtils.dp2px.
            layoutParams.setMargins(SizeUtils.dp2px(15.0f), SizeUtils.dp2px(10.0f), SizeUtils.dp2px(15.0f), SizeUtils.dp2px(10.0f))
            infomationWebview.layoutParams = layoutParams
            infomationWebview
                .loadDataWithBaseURL(
                    null,
                    it.messageInfo,
                    "text/html",
                    "utf-8",
                    null)
          }
          else -> {
            infomationRl.visibility = View.GONE
            infomationWebview.loadUrl(it.messageInfo)
          }
        }
      }

    } else {
      stateView?.setViewState(MultiStateView.ViewState.EMPTY)
    }
  }

  private fun renderError() {
    stateView?.setViewState(MultiStateView.ViewState.ERROR)
  }

  // The WebView is blanked and stopped before destroy, then removed from its parent; the cast
  // assumes that parent is a ViewGroup.
  override fun onDestroy() {
    super.onDestroy()
    infomationWebview?.apply {
      clearHistory() // 清除历史记录
      loadUrl("about:blank") // 导航到空白页
      stopLoading() // 停止加载
      webChromeClient = null
      destroy() // 销毁webview
      (parent as ViewGroup).removeView(this)
    }
  }



}
