// Stand-in for the WeChat OpenSDK's BaseReq: a request sent through IWXAPI.sendReq.
package com.tencent.mm.opensdk.modelbase

abstract class BaseReq {
    abstract fun getType(): Int
}
