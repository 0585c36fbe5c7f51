/*
 * Fetches one page of branches near the user. It builds a request, signs it, and runs the call
 * through launchWithResult with a loading indicator. The results come back only through the
 * caller's callbacks.
 */
package com.welraria.bjfy.customer.ui.branch

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.Branch
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class BranchViewModel : BaseViewModel() {

    fun requestBranches(
        pageNum: Int,
        myLongitude: String?,
        myLatitude: String?,
        onSuccess: ((list: ArrayList<Branch>) -> Unit),
        onFailed: ((ApiException) -> Unit)
    ) {
        val requestBaseBean = RequestBaseBean()
        // The coordinates may be null and are stored in the request as they are.
        requestBaseBean.data["myLongitude"] = myLongitude
        requestBaseBean.data["myLatitude"] = myLatitude
        requestBaseBean.data["pageNum"] = pageNum
        // The page size is fixed at 20, so pageNum selects items in blocks of 20.
        requestBaseBean.data["pageSize"] = 20
        // The signature is computed last, after all four data fields are set on the bean.
        requestBaseBean.sign = SignUtils.signRequest(requestBaseBean)
        // onComplete does nothing, so the caller must handle success and failure in its own
        // callbacks.
        launchWithResult(
            block = {
                NetWorkManager.getInstance().fetchBranchList(requestBaseBean)
            },
            onSuccess = onSuccess,
            onFailed = onFailed,
            onComplete = {},
            showLoading = true
        )
    }

}
