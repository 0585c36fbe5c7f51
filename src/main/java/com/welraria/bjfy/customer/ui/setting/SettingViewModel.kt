/*
 * Empty ViewModel that only supplies BaseViewModel behaviour as the type SettingActivity binds to.
 */
package com.welraria.bjfy.customer.ui.setting

import com.welraria.bjfy.customer.base.BaseViewModel

class SettingViewModel : BaseViewModel() {
}
