/*
 * Exposes native features to a web page through DSBridge: payment, one-shot and continuous
 * location, sharing and user info. Payment methods start the SDK and then wait on MessageBus for a
 * message whose type matches the method name. For PayTask, mHandler posts that message itself
 * after turning the result into JSON; for the WeChat request, another component must post
 * "callWxPay". Each waiting subscription is stored in events under its method name. Continuous
 * location streams through the two listener classes. destroy() disposes the subscriptions, stops
 * both location managers and drops the weakly held share callback.
 */
package com.welraria.bjfy.customer.ui.h5

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.webkit.JavascriptInterface
import com.alipay.sdk.app.PayTask
import com.amap.api.maps.model.LatLng
import com.google.gson.Gson
import com.welraria.bjfy.customer.net.bean.H5Pay
import com.welraria.bjfy.customer.net.bean.ShareInfoBean
import com.welraria.bjfy.customer.net.bean.qr.PayResult
import com.welraria.bjfy.customer.net.bean.qr.WXPayBean
import com.welraria.bjfy.customer.util.ConvertedLocationManager
import com.welraria.bjfy.customer.util.CoordinateTransform
import com.welraria.bjfy.customer.util.LocationHelper
import com.welraria.bjfy.customer.util.LocationManager
import com.welraria.bjfy.customer.util.UserManager
import com.welraria.bjfy.customer.util.UserStateUtil
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zd.corelibrary.ext.showToast
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import wendu.dsbridge.CompletionHandler

/**
 *
 * <p>
 * Note: js回调
 */
class H5DsBridge(
        var weakActivity: WeakReference<WebAppActivity>,
        var callback: WeakReference<ShareCallback>
) {

    /**
     * Holds one live MessageBus subscription per bridge method name ("callAliPay", "callWxPay"). A
     * new call replaces the earlier entry, so only the latest CompletionHandler is completed;
     * destroy() disposes and clears them all.
     */
    val events = HashMap<String, Disposable>()

    //支付宝
    val H5_PAY_FLAG = 15

    /**
     * The no-argument Handler binds to the looper of the thread that builds this bridge. Results
     * from the payment worker thread are therefore handled on that thread.
     */
    @SuppressLint("HandlerLeak")
    val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Only H5_PAY_FLAG is handled; any other what value is ignored.
            when (msg.what) {
                H5_PAY_FLAG -> {
                    val map = HashMap<String, Any>()
                    // msg.obj is the map returned by payV2. The cast is unchecked.
                    val payResult = PayResult(msg.obj as Map<String?, String?>)
                    // An empty result gives "result":"" in the JSON. Otherwise the result string
                    // is parsed into H5Pay and serialized again as a nested object.
                    map["result"] = if (payResult.result.isNotEmpty()) Gson().fromJson(payResult.result, H5Pay::class.java) else ""
                    map["memo"] = payResult.memo
                    map["resultStatus"] = payResult.resultStatus
                    // The subscriber that callAliPay registered receives this message and
                    // completes the JS call with the JSON string.
                    MessageBus.post(MessageBus.Message("callAliPay", Gson().toJson(map)))
                }
            }
        }
    }

    /**
     * js调起阿里支付结果返回消息监听
     */
    @JavascriptInterface
    fun callAliPay(orderInfo: Any?, call: CompletionHandler<String?>) {
        try {
            // payV2 runs on a new thread rather than the UI thread. Its result comes back through
            // mHandler, not from this block.
            weakActivity.get()?.runOnUiThread {
                val payRunnable = Runnable {
                    val alipay = PayTask(weakActivity.get())
                    val result = alipay.payV2(orderInfo.toString(), true)
                    result.toString()

                    val msg = Message()
                    msg.what = H5_PAY_FLAG
                    msg.obj = result
                    mHandler.sendMessage(msg)
                }
                val payThread = Thread(payRunnable)
                payThread.start()
            }

            // The subscriber filters on message type and String data, so messages posted for other
            // methods are skipped.
            val disposable: Disposable = MessageBus.observeMessages().subscribe({ msg ->
                if (msg.msgType == "callAliPay" && msg.data is String) {
                    call.complete(msg.data)
                    "callAliPay${msg.data}"
                }
            }) { }
            // The previous subscription is disposed before it is replaced, so repeated calls do
            // not leave older handlers listening.
            events["callAliPay"]?.dispose()
            events["callAliPay"] = disposable
        } catch (ex: Exception) {
            // Only exceptions thrown while scheduling and subscribing reach this catch. The posted
            // runnable and the worker thread run later, outside this try.
            weakActivity.get()?.showToast("H5${ex.message}")
        }
    }

    /**
     * js调起微信
     */
    @JavascriptInterface
    fun callWxPay(payReq: Any?, call: CompletionHandler<String?>) {
        try {
            weakActivity.get()?.runOnUiThread {
                // The string form of payReq is parsed as WXPayBean. Its fields are copied one by
                // one into PayReq, with a fixed packageValue and extData tag.
                val wxPayBean = Gson().fromJson(payReq.toString(), WXPayBean::class.java)
                val api = WXAPIFactory.createWXAPI(weakActivity.get(), null)
                api.registerApp(wxPayBean.appid)
                val request = PayReq()
                request.appId = wxPayBean.appid
                request.partnerId = wxPayBean.partnerid
                request.prepayId = wxPayBean.prepayid
                request.packageValue = "Sign=WXPay"
                request.nonceStr = wxPayBean.noncestr
                request.timeStamp = wxPayBean.timestamp
                request.extData = "WxH5DsBridge"
                request.sign = wxPayBean.sign
                api.sendReq(request)
            }

            // Completion depends on a "callWxPay" message posted to MessageBus elsewhere; this
            // class never posts it.
            val disposable: Disposable = MessageBus.observeMessages().subscribe({ msg ->
                if (msg.msgType == "callWxPay" && msg.data is String) {
                    call.complete(msg.data)
                    "callWxPay${msg.data}"
                }
            }) { }
            events["callWxPay"]?.dispose()
            events["callWxPay"] = disposable
        } catch (ex: Exception) {
            weakActivity.get()?.showToast("H5${ex.message}")
        }
    }

    /**
     * Call this once, when the page goes away. Subscriptions are disposed before the map is
     * cleared, both location managers are stopped, and then the share callback reference is
     * cleared.
     */
    fun destroy() {
        events.entries.forEach {
            it.value.dispose()
        }
        LocationManager.destroy()
        ConvertedLocationManager.destroy()

        events.clear()
        callback.clear()
    }

    /**
     * js调起获取原始定位一次
     */
    @JavascriptInterface
    fun getLocation(param: Any?, call: CompletionHandler<String?>) {
        try {
            // The call completes only for a non-null location with both coordinates non-zero. For
            // example, latitude 0.0 is rejected even if longitude is valid, and JS then gets no
            // reply.
            LocationHelper.locate { amapLocation ->
                amapLocation?.let {
                    if (it.latitude != 0.0 && it.longitude != 0.0) {
                        val latLng = LatLng(it.latitude, it.longitude)
                        "getLocation----$latLng"
                        call.complete(Gson().toJson(latLng))
                    }
                }
            }
        } catch (ex: Exception) {
            weakActivity.get()?.showToast("H5${ex.message}")
        }
    }

    /**
     * js调起获取84定位一次
     */
    @JavascriptInterface
    fun getLocation84(param: Any?, call: CompletionHandler<String?>) {
        try {
            LocationHelper.locate { amapLocation ->
                amapLocation?.let {
                    if (it.latitude != 0.0 && it.longitude != 0.0) {
                        // The returned array is read as [0] latitude and [1] longitude when
                        // building LatLng.
                        val latLng = CoordinateTransform.gcj02ToWgs84(it.latitude, it.longitude)
                        latLng.let {
                            val latLng84 = LatLng(it[0], it[1])
                            "getLocation84----$latLng84"
                            call.complete(Gson().toJson(latLng84))
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            weakActivity.get()?.showToast("H5${ex.message}")
        }
    }

    /**
     * js调起分享
     */
    @JavascriptInterface
    fun getShareInfo(data: Any?) {
        try {
            // The ShareInfoBean goes to the callback only if it is still reachable. No reply is
            // sent back to JS.
            callback.get()?.onShareInfoReady(Gson().fromJson(data.toString(), ShareInfoBean::class.java))
        } catch (ex: Exception) {
            weakActivity.get()?.showToast("H5${ex.message}")
        }
    }

    /**
     * js调起获取用户信息
     */
    @JavascriptInterface
    fun getUserInfo(param: Any?): String {
        // The reply is synchronous: "{}" when login is needed, otherwise the current user as JSON.
        return if (UserStateUtil.needsLogin()) "{}" else Gson().toJson(UserManager.getUser())
    }

    /**
     * js调起获取原始定位多次
     */
    @JavascriptInterface
    fun listenLocation(param: Any?, call: CompletionHandler<String?>) {
        try {
            // Stopping before starting lets a repeated call restart updates, and the new listener
            // replaces the old callback. If the activity is gone, get()!! throws and the catch
            // shows a toast.
            LocationManager.stop()
            LocationManager.start(weakActivity.get()!!)
            LocationManager.setCallback(ListenLocationListener(call))
        } catch (ex: Exception) {
            weakActivity.get()?.showToast("H5${ex.message}")
        }
    }

    /**
     * js调起获取84定位多次
     */
    @JavascriptInterface
    fun listenLocation84(param: Any?, call: CompletionHandler<String?>) {
        try {
            ConvertedLocationManager.stop()
            ConvertedLocationManager.start(weakActivity.get()!!)
            ConvertedLocationManager.setCallback(ListenLocation84Listener(call))
        } catch (ex: Exception) {
            weakActivity.get()?.showToast("H5${ex.message}")
        }
    }
}
