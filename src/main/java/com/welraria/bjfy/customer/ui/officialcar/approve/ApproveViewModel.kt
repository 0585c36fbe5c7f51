/*
 * Empty view model used as ApproveActivity's BaseActivity type parameter.
 */
package com.welraria.bjfy.customer.ui.officialcar.approve

import com.welraria.bjfy.customer.base.BaseViewModel

class ApproveViewModel : BaseViewModel() {
}
