/*
 * Builds a signed request and asks NetWorkManager for the invoice title list, passing the caller's
 * success and failure callbacks through launchOnlyResult.
 */
package com.welraria.bjfy.customer.ui.invoice.title

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.InvoiceTitle
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class TitleListViewModel : BaseViewModel() {

    /**
     * 获取抬头列表
     */
    fun requestTitles(onSuccess: (ArrayList<InvoiceTitle>?) -> Unit,
                      onFailed: (ApiException) -> Unit) {
        val requestBaseBean = RequestBaseBean()
        // The signature is computed from the bean while its sign field is still unset, then
        // written back onto the same bean.
        requestBaseBean.sign = SignUtils.signRequest(requestBaseBean)
        launchOnlyResult({
            NetWorkManager.getInstance().fetchInvoiceTitleList(requestBaseBean)
        }, onSuccess, onFailed, {})
    }
}
