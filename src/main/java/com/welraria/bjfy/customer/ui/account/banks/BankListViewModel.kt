/*
 * Builds a signed request with empty data and fetches the bank list for BankListActivity, without
 * a loading indicator.
 */
package com.welraria.bjfy.customer.ui.account.banks

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.BankBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

/**
 * 银行列表请求
 */
class BankListViewModel : BaseViewModel() {
    fun requestBanks(success: (ArrayList<BankBean>?) -> Unit, error: (ApiException) -> Unit) {
        // Runs the block through launchOnlyResult and routes its result to the success callback or
        // an ApiException to the error callback.
        launchOnlyResult(block = {
            RequestBaseBean().also { requestBaseBean ->
                requestBaseBean.data = sortedMapOf()
                // Signed after data is set, because signRequest receives the whole bean.
                requestBaseBean.sign = SignUtils.signRequest(requestBaseBean)
            }.let { params ->
                NetWorkManager.getInstance().fetchBankList(params)
            }
        }, success = success, error = error, showLoading = false)

    }
}
