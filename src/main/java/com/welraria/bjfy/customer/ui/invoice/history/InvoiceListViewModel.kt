/*
 * Builds a signed request bean for each call and hands the network request to the base view
 * model's launch helpers, passing the screen's callbacks through unchanged.
 */
package com.welraria.bjfy.customer.ui.invoice.history

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.InvoiceHistory
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class InvoiceListViewModel : BaseViewModel() {

    fun requestInvoiceList(
        onSuccess: (ArrayList<InvoiceHistory>?) -> Unit,
        onFailed: (ApiException) -> Unit,
        complete: () -> Unit,
        showLoading: Boolean
    ) {
        val requestBaseBean = RequestBaseBean()
        // The list request adds no data fields, so the bean is signed while its data is still
        // empty.
        requestBaseBean.sign = SignUtils.signRequest(requestBaseBean)
        launchWithResult(
            { NetWorkManager.instance.fetchInvoiceHistoryList(requestBaseBean) },
            onSuccess, onFailed, complete, showLoading
        )
    }

    fun resendInvoice(invoiceId: String, onSuccess: (Any?) -> Unit) {
        val requestBaseBean = RequestBaseBean()
        // The id goes into data before signRequest runs, so signing sees the bean as it will be
        // sent.
        requestBaseBean.data.put("invoiceId", invoiceId)
        requestBaseBean.sign = SignUtils.signRequest(requestBaseBean)
        // Only a success callback is passed here; this method gives the resend call no failure or
        // completion handler.
        launchOnlyResult(
            { NetWorkManager.instance.resendInvoice(requestBaseBean) },
            onSuccess
        )
    }
}
