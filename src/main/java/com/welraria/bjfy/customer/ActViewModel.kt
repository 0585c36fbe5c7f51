/*
 * A view model that issues two signed calls: a user profile fetch and an update check. Each builds
 * a RequestBaseBean, sets its sign through SignUtils, and hands the NetWorkManager call to
 * launchWithResult along with the caller's success and error callbacks.
 */
package com.welraria.bjfy.customer

import com.blankj.utilcode.util.AppUtils
import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.Update
import com.welraria.bjfy.customer.net.bean.UserBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class  ActViewModel: BaseViewModel() {

    fun getUserProfile(success: (UserBean) -> Unit, error: (ApiException) -> Unit) {
        val requestBean = RequestBaseBean()
        // The bean is signed with no data set.
        requestBean.sign = SignUtils.signRequest(requestBean)
        launchWithResult(
            block = { NetWorkManager.getInstance().fetchUserProfile(requestBean) },
            onSuccess = success,
            onFailed = error,
            onComplete = { },
            false
        )
    }

    fun checkUpdate(success: (Update) -> Unit, error: (ApiException) -> Unit) {
        // The request is built inside block, so it happens when launchWithResult runs the block.
        // The version name gets a "V" prefix, so 1.2.0 becomes "V1.2.0". Data is assigned before
        // signing, so the sign is computed with it in place.
        launchWithResult(
            block = {
                val sortMap = sortedMapOf<String, Any?>()
                sortMap["appVersionNo"] = ("V" + AppUtils.getAppVersionName())
                val requestBean = RequestBaseBean()
                requestBean.data = sortMap
                requestBean.sign = SignUtils.signRequest(requestBean)
                NetWorkManager.getInstance().fetchUpdate(requestBean)
            },
            onSuccess = success,
            onFailed = error,
            onComplete = { },
            false
        )
    }
}
