/*
 * Empty view model that gives MineFragment the type argument BaseFragment requires.
 */
package com.welraria.bjfy.customer.ui.mine

import com.welraria.bjfy.customer.base.BaseViewModel

class MineViewModel : BaseViewModel() {

}
