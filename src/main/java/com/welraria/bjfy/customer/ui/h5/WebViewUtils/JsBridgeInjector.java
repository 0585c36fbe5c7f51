/*
 * Registers a JsBridge on its own WebView under the name JSBridgeModule, so page script reaches
 * its postMessage methods.
 */
package com.welraria.bjfy.customer.ui.h5.WebViewUtils;

import android.webkit.WebView;

/**
 * @desc js注入桥脚本
 */

public class JsBridgeInjector {


    public static void injectJsBridge(JsBridge bridge) {

        WebView webView = bridge.webView;
        webView.addJavascriptInterface(bridge, "JSBridgeModule");

    }


}
