/*
 * View model for the plan search screen; it declares no members of its own.
 */
package com.welraria.bjfy.customer.ui.plan.search

import com.welraria.bjfy.customer.base.BaseViewModel

class PlanSearchViewModel : BaseViewModel() {
}
