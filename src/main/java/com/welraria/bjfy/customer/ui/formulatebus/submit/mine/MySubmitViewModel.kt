/*
 * Issues the two network calls behind the fragment's list: fetching the user's submitted lines and
 * deleting one by id. Each call builds a RequestBaseBean, signs it with SignUtils and passes the
 * request to launchWithResult, which routes the outcome to the caller's callbacks.
 */
package com.welraria.bjfy.customer.ui.formulatebus.submit.mine

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.MyLineCustomize
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class MySubmitViewModel : BaseViewModel() {

    fun loadLines(
        onSuccess: (List<MyLineCustomize>) -> Unit,
        onFailed: (ApiException) -> Unit,
    ) {
        val reqBean = RequestBaseBean()
        // Nothing is added to data for this request, so the bean is signed right after it is
        // built.
        reqBean.sign = SignUtils.signRequest(reqBean)
        launchWithResult({
            NetWorkManager.instance.fetchMyLineCustomizeList(reqBean)
        }, onSuccess = onSuccess, onFailed = onFailed, onComplete = {}, showLoading = true)
    }

    fun deleteLine(lineId: String, onSuccess: (Any?) -> Unit) {
        val reqBean = RequestBaseBean().apply {
            data["id"] = lineId
        }
        // The id goes into data before signing, so signRequest sees the complete request.
        reqBean.sign = SignUtils.signRequest(reqBean)
        launchWithResult({
            // Only onSuccess is passed, so failures are left to the defaults of launchWithResult.
            NetWorkManager.instance.deleteMyLineCustomize(reqBean)
        }, onSuccess = onSuccess)
    }
}
