/*
 * Builds and sends the request that creates or updates a user's invoice header. submitTitle copies
 * each form value into the request data and encodes the default flag and the add-or-modify status
 * as two-character codes. It then signs the bean and runs the call through launchOnlyResult with
 * only a success callback.
 */
package com.welraria.bjfy.customer.ui.invoice.title

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils

class AddTitleViewModel : BaseViewModel() {

    fun submitTitle(
        isModify: Boolean,
        invoiceType: Int,
        invoiceTitle: String,
        taxNo: String,
        businessAddress: String,
        phoneNo: String,
        openBank: String,
        accountNo: String,
        isDefault: Boolean,
        userInvoiceId: String?,
        onSuccess: (Any?) -> Unit
    ) {
        val requestBean = RequestBaseBean()
        requestBean.data["invoiceType"] = invoiceType
        requestBean.data["taxNo"] = taxNo
        requestBean.data["businessAddress"] = businessAddress
        requestBean.data["phoneNo"] = phoneNo
        requestBean.data["openBank"] = openBank
        requestBean.data["accountNo"] = accountNo
        requestBean.data["invoiceTitle"] = invoiceTitle
        // true becomes "01" and false "00", the same code that AddTitleActivity reads back from
        // isDefault.
        requestBean.data["isDefault"] = if (isDefault) "01" else "00"

        if (isModify) {
            requestBean.data["status"] = "01"
            // Only an update carries userInvoiceId, and it can still be null if the screen had no
            // title.
            requestBean.data["userInvoiceId"] = userInvoiceId
        } else {
            requestBean.data["status"] = "00" // 状态 00 新增，01 修改
        }
        // Signing comes after the status and id are set, so the signed bean holds every entry.
        requestBean.sign = SignUtils.signRequest(requestBean)
        launchOnlyResult(block = {
            NetWorkManager.getInstance()
                .setInvoiceHeader(requestBean)
        }, success = onSuccess)
    }

}
