// Stand-in for the WeChat OpenSDK's IWXAPIEventHandler: receives WeChat's answers via IWXAPI.handleIntent.
package com.tencent.mm.opensdk.openapi

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp

interface IWXAPIEventHandler {
    fun onReq(req: BaseReq)
    fun onResp(resp: BaseResp)
}
