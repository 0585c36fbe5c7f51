/*
 * Empty view model for the tab host; all setup stays in the activity.
 */
package com.welraria.bjfy.customer.ui.account.balanceDetail

import com.welraria.bjfy.customer.base.BaseViewModel

class BalanceDetailViewModel : BaseViewModel() {
}
