/*
 * Builds signed requests for submitting an invoice and for fetching the user's saved invoice
 * titles. Each request is filled in through RequestBaseBean's data map, and only then signed with
 * SignUtils. The network call is handed to launchOnlyResult, which returns the response through
 * the callbacks supplied by the caller.
 */
package com.welraria.bjfy.customer.ui.invoice.make

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.InvoiceTitle
import com.welraria.bjfy.customer.net.bean.QueryInvoiceList
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class MakeInvoiceViewModel : BaseViewModel() {

    /**
     * Copies the buyer and tax details into the request as given. Each entry in operatingList
     * becomes one orderList item holding an id and an amount.
     */
    fun submitInvoice(type: String,
                      invoiceType: Int,
                      invoiceTitle: String,
                      taxNo: String,
                      businessAddress: String,
                      phoneNo: String,
                      openBank: String,
                      accountNo: String,
                      emailAddress: String,
                      operatingList: List<QueryInvoiceList>,
                      onSuccess: (Any?) -> Unit) {
        val requestBean = RequestBaseBean().apply {
            data.run {
                put("invoiceType", invoiceType)
                put("invoiceTitle", invoiceTitle) // 发票抬头
                put("taxNo", taxNo) // 纳税人识别号
                put("businessAddress", businessAddress)  // 注册地址
                put("type", type)
                put("phoneNo", phoneNo) // 电话号码
                put("openBank", openBank)  // 开户行
                put("accountNo", accountNo)  // 银行账号
                put("emailAddress", emailAddress)  // 收票邮箱
                val list = arrayListOf<Any>()
                operatingList.forEach {
                    // A sorted map keeps each item's keys in natural order (amount, then orderId).
                    val map = sortedMapOf<String, Any?>()
                    // type "02" submits the pay order id instead of the order id
                    map["orderId"] = if (type == "02") it.payOrderId else it.orderId
                    map["amount"] = it.amount
                    list.add(map)
                }
                put("orderList", list)
            }
        }
        // The signature covers data that is already filled in, so any field added after this line
        // would not be signed.
        requestBean.sign = SignUtils.signRequest(requestBean)
        // Only a success callback is passed, so a failed submission never reaches the caller.
        launchOnlyResult({ NetWorkManager.getInstance().makeInvoice(requestBean) }, onSuccess)
    }


    fun fetchInvoiceTitles(
        onSuccess: (ArrayList<InvoiceTitle>?) -> Unit,
        onFailed: (ApiException?) -> Unit
    ){
        // No fields are added; the request carries only what RequestBaseBean supplies by default.
        val requestBean = RequestBaseBean().apply {
        }
        requestBean.sign = SignUtils.signRequest(requestBean)

        // Failures go to onFailed, and the final argument is an empty lambda, so that step does
        // nothing.
        launchOnlyResult(
            { NetWorkManager.getInstance().fetchInvoiceTitleList(requestBean) },
            onSuccess,
            onFailed,
            {}
        )
    }
}
