/*
 * Empty view model; all its behaviour comes from BaseViewModel.
 */
package com.welraria.bjfy.customer.ui.nfc.query.card

import com.welraria.bjfy.customer.base.BaseViewModel

class QueryCardViewModel : BaseViewModel()
