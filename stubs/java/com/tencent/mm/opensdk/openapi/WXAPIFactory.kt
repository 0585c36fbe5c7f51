// Stand-in for the WeChat OpenSDK's WXAPIFactory (billing; no WeChat here): a PayReq is answered "cancelled by the user"
// (errCode -2) the way WeChat answers, by starting the app's <package>.wxapi.WXPayEntryActivity, whose handleIntent
// hands a PayResp to its IWXAPIEventHandler.
package com.tencent.mm.opensdk.openapi

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp

object WXAPIFactory {
    /** The app id of the last registerApp call and the last request sent. */
    @JvmStatic
    var registeredAppId: String? = null
    @JvmStatic
    var lastReq: BaseReq? = null

    /** Set only by tests (e.g. BaseResp.ErrCode.ERR_OK); default: every payment is cancelled. */
    @JvmStatic
    var errCodeForTests: Int = BaseResp.ErrCode.ERR_USER_CANCEL

    @JvmStatic
    fun createWXAPI(context: Context?, appId: String?): IWXAPI = Api(context, appId)

    private class Api(private val context: Context?, private var appId: String?) : IWXAPI {

        override fun registerApp(appId: String?): Boolean {
            this.appId = appId
            registeredAppId = appId
            return true
        }

        override fun sendReq(req: BaseReq): Boolean {
            lastReq = req
            val ctx = context ?: return false
            if (req !is PayReq) return false
            val intent = Intent().setClassName(ctx, ctx.packageName + ".wxapi.WXPayEntryActivity")
                .putExtra(EXTRA_ERR_CODE, errCodeForTests)
                .putExtra(EXTRA_PREPAY_ID, req.prepayId)
                .putExtra(EXTRA_EXT_DATA, req.extData)
            if (ctx.packageManager.resolveActivity(intent, 0) == null) return false
            if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.startActivity(intent)
            return true
        }

        override fun handleIntent(intent: Intent?, handler: IWXAPIEventHandler?): Boolean {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) return false
            val resp = PayResp()
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL)
            resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID)
            resp.extData = intent.getStringExtra(EXTRA_EXT_DATA)
            handler.onResp(resp)
            return true
        }
    }

    private const val EXTRA_ERR_CODE = "wxapi_resp_err_code"
    private const val EXTRA_PREPAY_ID = "wxapi_resp_prepay_id"
    private const val EXTRA_EXT_DATA = "wxapi_resp_ext_data"
}
