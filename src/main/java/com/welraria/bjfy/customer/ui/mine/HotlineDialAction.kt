/*
 * Function object that opens the phone dialer with a fixed hotline number.
 */
package com.welraria.bjfy.customer.ui.mine

import com.blankj.utilcode.util.PhoneUtils

object HotlineDialAction : () -> Unit {
    override fun invoke() {
        PhoneUtils.dial("0000-1234567")
    }
}
