/*
 * Empty view model that supplies the type parameter for OfficialCarActivity's BaseActivity.
 */
package com.welraria.bjfy.customer.ui.officialcar

import com.welraria.bjfy.customer.base.BaseViewModel

class OfficialCarViewModel : BaseViewModel() {
}
