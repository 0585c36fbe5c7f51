// Stand-in for the WeChat OpenSDK's ConstantsAPI: the command type of a payment.
package com.tencent.mm.opensdk.constants

object ConstantsAPI {
    const val COMMAND_PAY_BY_WX = 5
}
