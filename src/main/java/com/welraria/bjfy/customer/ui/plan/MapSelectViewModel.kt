/*
 * Empty BaseViewModel subclass for the map selection screen, with no members of its own.
 */
package com.welraria.bjfy.customer.ui.plan

import com.welraria.bjfy.customer.base.BaseViewModel

class MapSelectViewModel : BaseViewModel() {
}
