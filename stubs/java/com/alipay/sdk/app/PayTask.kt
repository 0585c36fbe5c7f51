// Stand-in for the Alipay SDK's PayTask (billing; no Alipay here): payV2 answers "cancelled by the user" (6001) through its result map.
package com.alipay.sdk.app

import android.app.Activity

class PayTask(activity: Activity?) {

    fun payV2(orderInfo: String, showLoading: Boolean): Map<String, String> {
        lastOrderInfo = orderInfo
        return answerForTests ?: mapOf("resultStatus" to "6001", "result" to "", "memo" to "用户中途取消")
    }

    companion object {
        /** The order string of the last payV2 call. */
        @JvmStatic
        var lastOrderInfo: String? = null

        /** Set only by tests (e.g. resultStatus 9000); null: every payment is cancelled. */
        @JvmStatic
        var answerForTests: Map<String, String>? = null
    }
}
