package com.welraria.bjfy.customer.ui.officialcar.carapply

import com.welraria.bjfy.customer.base.BaseViewModel

/**
 * 公车申请页面
 */
class CarApplyViewModel : BaseViewModel()
