/*
 * Fetches the invoiced list for one type: it puts the type into a request bean, signs it, and
 * hands the network call to launchOnlyResult together with the caller's success and failure
 * callbacks.
 */
package com.welraria.bjfy.customer.ui.invoice.order

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.QueryInvoiceList
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class QueryInvoicedListViewModel : BaseViewModel() {
    fun loadInvoicedList(
        type: String,
        onSuccess: (invoiceList: ArrayList<QueryInvoiceList>) -> Unit,
        onFailed: (ApiException) -> Unit,
    ) {
        val requestBean = RequestBaseBean()
        requestBean.data["type"] = type
        // Signing comes after the data entry, so the bean passed to signRequest already carries
        // the type.
        requestBean.sign = SignUtils.signRequest(requestBean)

        launchOnlyResult(block = {
            NetWorkManager.getInstance().fetchQueryInvoiceList(requestBean)
        }, success = onSuccess, error = onFailed, complete = {})
    }
}
