// Stand-in for the WeChat OpenSDK's BaseResp: the answer handed to IWXAPIEventHandler.onResp.
package com.tencent.mm.opensdk.modelbase

abstract class BaseResp {
    @JvmField
    var errCode: Int = 0

    abstract fun getType(): Int

    object ErrCode {
        const val ERR_OK = 0
        const val ERR_USER_CANCEL = -2
    }
}
