/*
 * Empty view model used as ApproveDetailFragment's BaseFragment type parameter.
 */
package com.welraria.bjfy.customer.ui.officialcar.approve

import com.welraria.bjfy.customer.base.BaseViewModel

class ApproveDetailViewModel : BaseViewModel() {
}
