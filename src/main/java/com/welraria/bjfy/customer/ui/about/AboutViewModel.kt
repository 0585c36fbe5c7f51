/*
 * Fetches version-update info for AboutActivity: requestUpdate builds a signed request carrying
 * the current app version and hands the fetch, with the success and failure callbacks, to
 * launchOnlyResult.
 */
package com.welraria.bjfy.customer.ui.about

import com.blankj.utilcode.util.AppUtils
import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.Update
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class AboutViewModel : BaseViewModel() {

    fun requestUpdate(onSuccess: (Update?) -> Unit, onFailed: (ApiException) -> Unit) {
        launchOnlyResult(
            {
                // Keys sit in a sorted map, and the bean is signed after data is set but before
                // sign is assigned, so sign is not yet set when the signature is computed.
                val paramMap = sortedMapOf<String, Any?>().apply {
                    put("appVersionNo", "${AppUtils.getAppVersionName()}")
                }
                val requestBaseBean = RequestBaseBean()
                requestBaseBean.data = paramMap
                val sign = SignUtils.signRequest(requestBaseBean)
                requestBaseBean.sign = sign

                return@launchOnlyResult NetWorkManager.getInstance()
                    .fetchUpdate(requestBaseBean)
            }, onSuccess, onFailed
        )
    }
}
