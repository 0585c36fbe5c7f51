/*
 * Starts a payment through either the Alipay SDK or the WeChat open SDK, chosen by the type
 * string. The Alipay result comes back later as a Message posted to the caller's Handler. The
 * WeChat path only sends a request and reports nothing here.
 */
package com.welraria.bjfy.customer.util

import android.app.Activity
import android.os.Handler
import android.os.Message
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.welraria.bjfy.customer.net.bean.qr.WXPayBean
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class PayUtil {
    companion object {
        val aliPayType = "ALI_PAY"
        val wxPayType = "WX_PAY"
    }

    /**
     * Any type other than aliPayType, wxPayType included, takes the WeChat branch. sign holds the
     * Alipay order string, or for WeChat a JSON object parsed into WXPayBean.
     */
    fun startPay(activity: Activity, type: String, sign: String, mHandler: Handler, extData: String, what: Int = 0) {
        if (type == aliPayType) {
            // payV2 blocks until the payment flow finishes, so it runs on a new thread and hands
            // its result to the Handler under the given what code.
            val payRunnable = Runnable {
                val alipay = PayTask(activity)
                val result = alipay.payV2(sign, true)
                result.toString()
                val msg = Message()
                msg.what = what
                msg.obj = result
                mHandler.sendMessage(msg)
            }
            Thread(payRunnable).start()
        } else {
            val bean = Gson().fromJson(sign, WXPayBean::class.java)
            val wxApi: IWXAPI = WXAPIFactory.createWXAPI(activity, null)
            // 将该app注册到微信
            wxApi.registerApp("YOUR_WX_APP_ID")
            // Every payment field except appId, packageValue and extData is copied from the parsed
            // bean.
            val req = PayReq()
            req.appId = "YOUR_WX_APP_ID"
            req.partnerId = bean.partnerid
            req.prepayId = bean.prepayid
            req.packageValue = "Sign=WXPay"
            req.nonceStr = bean.noncestr
            req.timeStamp = bean.timestamp
            req.extData = extData
            req.sign = bean.sign
            //进行支付
            wxApi.sendReq(req);
        }
    }


}
