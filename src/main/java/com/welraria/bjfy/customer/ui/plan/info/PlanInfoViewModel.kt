package com.welraria.bjfy.customer.ui.plan.info

import com.welraria.bjfy.customer.base.BaseViewModel

/**
 * 方案信息
 */
class PlanInfoViewModel : BaseViewModel()
