/*
 * Sends a signed request holding the given redeem code through shareActivity; the caller gets no
 * result back.
 */
package com.welraria.bjfy.customer.ui.h5

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils

class WebAppViewModel : BaseViewModel() {

  fun redeemCode(code: String?) {
    val requestBean =
      RequestBaseBean().apply {
        data["redeenCode"] = code
        sign = SignUtils.signRequest(this)
      }
    // The two empty lambdas passed here drop whatever the call returns.
    launchWithResult({
      NetWorkManager.getInstance().shareActivity(requestBean)
    }, {}, {})
  }
}
