/*
 * Empty view model that gives BranchMapActivity its type argument.
 */
package com.welraria.bjfy.customer.ui.branch

import com.welraria.bjfy.customer.base.BaseViewModel

class BranchMapViewModel : BaseViewModel() {
}
