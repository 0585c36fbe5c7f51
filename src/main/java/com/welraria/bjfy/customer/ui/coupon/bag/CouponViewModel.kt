/*
 * Builds a signed coupon-list request and runs it through launchWithResult, handing the caller
 * either a mutable list or the ApiException.
 */
package com.welraria.bjfy.customer.ui.coupon.bag

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.CouponBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class CouponViewModel : BaseViewModel() {
    fun requestCoupons(
        type: Int,
        useType: String? = null,
        couponsChannel: String? = null,
        bankCode: String? = null,
        onSuccess: (MutableList<CouponBean>) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        val bean = RequestBaseBean()
        // type and businessType are always set. couponsChannel and bankCode are put even when
        // null, while useType is put only when given.
        bean.data["type"] = type
        bean.data["businessType"] = 0
        bean.data["couponsChannel"] = couponsChannel
        bean.data["bankCode"] = bankCode
        if (useType != null) {
            bean.data["useType"] = useType
        }
        // Signed after every field is in place, so the signature covers the final data map.
        bean.sign = SignUtils.signRequest(bean)
        launchWithResult(
            block = {
                NetWorkManager.getInstance().fetchCouponList(bean)
            },
            onSuccess = { onSuccess(it.toMutableList()) },
            onFailed = onFailed,
            onComplete = {
                
            }
        )
    }
}
