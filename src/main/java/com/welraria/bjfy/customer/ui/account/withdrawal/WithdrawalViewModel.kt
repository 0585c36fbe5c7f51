/*
 * Sends a withdrawal request through launchOnlyResult. The first block builds and signs a
 * RequestBaseBean and calls fetchWithdrawInfo, the second passes the result to onSuccess, and the
 * third passes the ApiException to onFailed.
 */
package com.welraria.bjfy.customer.ui.account.withdrawal

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.WithdrawInfoBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.welraria.bjfy.customer.util.UserManager
import com.zd.corelibrary.network.ApiException

class WithdrawalViewModel : BaseViewModel() {

    fun withdraw(
        amount: String,
        bankCardNo: String,
        recBankNo: String?,
        recBankName: String?,
        onSuccess: (WithdrawInfoBean) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        launchOnlyResult(
            {
                val data = RequestBaseBean()
                // Stores null when no user is logged in.
                data.data["phone"] = UserManager.instance.user?.phone
                data.data["amount"] = amount
                data.data["bankCardNo"] = bankCardNo
                data.data["recBankNo"] = recBankNo
                data.data["recBankName"] = recBankName
                data.data["type"] = 0
                // Signing comes after every field is set, so the signature covers all of them. Any
                // field added after this line would not be covered.
                data.sign = SignUtils.signRequest(data)
                NetWorkManager.getInstance().fetchWithdrawInfo(data)
            },
            {
                onSuccess(it)
            },
            {
                onFailed(it)
            }
        )
    }

}
