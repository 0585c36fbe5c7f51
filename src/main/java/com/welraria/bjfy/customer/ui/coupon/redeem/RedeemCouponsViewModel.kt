/*
 * Builds a signed redeem request from the code and hands it to launchOnlyResult, which runs the
 * exchange call and passes the resulting CouponsExchangeBean to onSuccess.
 */
package com.welraria.bjfy.customer.ui.coupon.redeem

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.CouponsExchangeBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils

class RedeemCouponsViewModel : BaseViewModel() {

    fun redeemCoupon(
        redeemCode: String,
        onSuccess: (bean: CouponsExchangeBean) -> Unit
    ) {
        val requestData = RequestBaseBean().apply {
            data["redeenCode"] = redeemCode
        }
        // The sign is computed only after the code has been put into data.
        requestData.sign = SignUtils.signRequest(requestData)
        launchOnlyResult(
            {
                NetWorkManager.getInstance().fetchCouponsExchange(requestData)
            },
            success = onSuccess
        )
    }

}
