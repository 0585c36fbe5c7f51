/*
 * Empty view model that BusinessActivity takes as its type parameter; it holds no state.
 */
package com.welraria.bjfy.customer.ui.nfc.query.business

import com.welraria.bjfy.customer.base.BaseViewModel

class BusinessViewModel : BaseViewModel() {
}
