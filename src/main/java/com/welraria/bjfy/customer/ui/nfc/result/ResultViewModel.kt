/*
 * Empty view model that gives ResultActivity its BaseActivity type argument.
 */
package com.welraria.bjfy.customer.ui.nfc.result

import com.welraria.bjfy.customer.base.BaseViewModel

class ResultViewModel : BaseViewModel() {

}
