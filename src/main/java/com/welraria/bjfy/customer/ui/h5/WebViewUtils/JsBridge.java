/*
 * Lets page JavaScript in a WebView call into Java, and lets Java run script in that page. Page
 * code calls one of the two postMessage overloads, which find a method of this class by name
 * through reflection and invoke it with the string arguments. evaluateJavascript goes the other
 * way, posting script to the UI thread, and sumUp formats values as quoted, comma-separated
 * arguments. The activity and WebView given to the constructor are shared by all of these calls.
 */
package com.welraria.bjfy.customer.ui.h5.WebViewUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * @desc js的桥脚本
 */

public class JsBridge {

    /**
     * Public so JsBridgeInjector can read webView when it registers this bridge; activity is used
     * for runOnUiThread and finish.
     */
    public WebView webView;
    public Activity activity;

    public JsBridge(Activity activity, WebView webView) {
        this.webView = webView;
        this.activity = activity;
    }

    /**
     * 执行方法:传递一个参数
     *
     * @param methodName
     * @param data
     */
    private void executeMethod(String methodName, Object... data) {
        // Finds a declared method of this class, whatever its access, whose only parameter is a
        // String, and invokes it with the data array as its arguments. The return value is cast to
        // String and dropped, so the target may return void.
        Method method = null;
        try {

            method = this.getClass().getDeclaredMethod(methodName, new Class[]{String.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        try {
            String invoke = (String) method.invoke(this, data);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行方法:传递三个参数
     *
     * @param methodName
     * @param data1
     * @param data2
     * @param data3
     */
    private void executeMethodArgs(String methodName, String data1, String data2, String data3) {
        // The lookup signature comes from the runtime classes of the three arguments, so each must
        // be non-null; with Strings it matches a method taking three String parameters.
        Method method = null;
        try {
            method = this.getClass().getDeclaredMethod(
                    methodName
                    , data1.getClass()
                    , data2.getClass()
                    , data3.getClass());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        try {
            String result = (String) method.invoke(this, data1, data2, data3);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    /**
     * 执行回调方法(传递两个参数)
     *
     * @param methodName
     * @param data
     */
    private void executeMethodCall(String methodName, Object... data) {
        // getMethod sees only public methods, inherited ones included, with a (String, Callback)
        // signature; goBack matches, so postMessage("goBack", "x", "cb") finishes the activity.
        Method method = null;
        try {
            method = this.getClass().getMethod(methodName, new Class[]{String.class, Callback.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        try {
            String invoke = (String) method.invoke(this, data);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * java通过webView调用js的方法
     *
     * @param script
     */
    public void evaluateJavascript(final String script) {
        // runOnUiThread is needed because WebView must be used on the UI thread, while
        // JavascriptInterface methods run on a background thread. Below API 19 the script is
        // loaded as a javascript: URL; otherwise evaluateJavascript runs it and its result is
        // ignored.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    try {
                        webView.loadUrl("javascript:" + script);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    webView.evaluateJavascript(script, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            System.out.print("evaluateJavascript -> success");
                        }
                    });
                }
            }
        });
    }

    /**
     * 回调js的方法
     */
    public interface Callback {
    }

    /**
     * 返回事件
     *
     * @param data
     * @param callback
     */
    public void goBack(String data, Callback callback) {
        if (activity != null) {
            activity.finish();
        }
    }


    /**
     * 判断是不是在主线程
     */
    public boolean isMainThread() {
        // True when the calling thread's Looper is the main Looper; a thread without a Looper gets
        // null and so false.
        return (Looper.getMainLooper() == Looper.myLooper());
    }

    public Boolean checkArg(String arg) {
        return true;
    }


    /**
     * js调用java 带Callback的postMessage方法
     *
     * @param methodName
     * @param arg
     * @param callbackName
     */
    @JavascriptInterface
    public void postMessage(String methodName, String arg, String callbackName) {
        // A null callbackName picks the single-String dispatch. Any other value only selects the
        // (String, Callback) dispatch with an empty Callback, and the name itself is not passed
        // on.
        if (callbackName == null) {
            executeMethod(methodName, arg);
        } else {
            executeMethodCall(methodName, arg, new Callback() {
            });
        }

    }

    /**
     * js 调用java的postMessage方法
     *
     * @param methodName
     * @param beanName
     * @param arg
     * @param fileType
     * @param fileName
     */
    @JavascriptInterface
    public void postMessage(String methodName, String beanName, String arg, String fileType, String fileName) {
        // Forwards arg, fileType and fileName to executeMethodArgs; beanName is not passed on.
        executeMethodArgs(methodName, arg, fileType, fileName);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    /*
     * 把参数拼接成 'a','b','c' 形式的字符串
     * */

    public static String sumUp(Object... values)

    {

        // Wraps each value's toString in single quotes and joins them with commas, so sumUp("a",
        // 1) gives 'a','1'. No values gives a lone quote, and a null value throws.
        String s = "'";

        for (int i = 0; i < values.length; i++) {

            if (i + 1 == values.length) {

                s += values[i].toString() + "'";

                break;

            } else {

                s += values[i].toString() + "','";

            }


        }

        return s;
    }
}
