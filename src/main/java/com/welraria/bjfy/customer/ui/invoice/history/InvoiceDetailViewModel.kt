/*
 * Builds signed request bodies that carry one invoiceId and runs the detail and resend calls
 * through launchOnlyResult, which hands the results to the Activity's callbacks.
 */
package com.welraria.bjfy.customer.ui.invoice.history

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.InvoiceHistoryDetail
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class InvoiceDetailViewModel : BaseViewModel() {

    /** 开票详情，body.data 带 invoiceId。 */
    fun requestDetail(
        invoiceId: String?,
        onSuccess: (InvoiceHistoryDetail?) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        val body = RequestBaseBean()
        body.data["invoiceId"] = invoiceId
        // The sign is set last, after data holds invoiceId, since signRequest receives the whole
        // body.
        body.sign = SignUtils.signRequest(body)
        launchOnlyResult({ NetWorkManager.getInstance().fetchInvoiceHistoryDetail(body) }, onSuccess, onFailed)
    }

    /** 重新发送发票，body.data 带 invoiceId。 */
    fun requestResend(invoiceId: String, onSuccess: (Any?) -> Unit) {
        val body = RequestBaseBean()
        body.data["invoiceId"] = invoiceId
        body.sign = SignUtils.signRequest(body)
        // Unlike requestDetail, no failure callback is passed here, so the caller is only called
        // back on success.
        launchOnlyResult({ NetWorkManager.getInstance().resendInvoice(body) }, onSuccess)
    }
}
