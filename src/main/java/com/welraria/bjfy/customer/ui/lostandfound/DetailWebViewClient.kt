/*
 * Detail-page WebView client: any SSL error cancels the load rather than proceeding.
 */
package com.welraria.bjfy.customer.ui.lostandfound

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient

class DetailWebViewClient : WebViewClient() {
    override fun onReceivedSslError(
        view: WebView?,
        handler: SslErrorHandler?,
        error: SslError?
    ) {
        // 证书无效时不继续加载
        handler?.cancel()
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // Returning false lets the WebView itself load every clicked link in place.
        return false
    }

}
