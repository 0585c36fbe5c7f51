/*
 * Empty view model used as OfficialOrderFragment's BaseFragment type parameter.
 */
package com.welraria.bjfy.customer.ui.officialcar.approve

import com.welraria.bjfy.customer.base.BaseViewModel

class OfficialOrderViewModel : BaseViewModel() {
}
