/*
 * Fetches the agreement list for MineAgreementActivity and passes the result or the ApiException
 * straight to the caller's callbacks through launchWithResult.
 */
package com.welraria.bjfy.customer.ui.mine.agreement

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.MineAgreement
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

//我的-协议
class MineAgreementViewModel: BaseViewModel() {

    fun requestAgreements(onSuccess: (response: ArrayList<MineAgreement>) -> Unit,
                          onFailed: (ApiException) -> Unit){
        val requestBaseBean = RequestBaseBean()
        // The bean itself is passed to SignUtils, so the sign is taken after every other field is
        // filled and is stored on the same bean that is sent.
        requestBaseBean.sign = SignUtils.signRequest(requestBaseBean)
        this@MineAgreementViewModel.launchWithResult(
            block = { NetWorkManager.getInstance().fetchAppAgreementList(requestBaseBean) },
            onSuccess = onSuccess,
            onFailed = onFailed)
    }
}
