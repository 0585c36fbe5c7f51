/*
 * Supplies a tab's title and its selected and unselected icon ids, both 0 until set, through
 * CustomTabEntity.
 */
package com.welraria.bjfy.customer.view

import com.flyco.tablayout.listener.CustomTabEntity

class TabEntity(var title: String) : CustomTabEntity {
    var selectedIcon: Int = 0
    var unselectedIcon: Int = 0
    override fun getTabTitle(): String = title
    override fun getTabUnselectedIcon(): Int = unselectedIcon
    override fun getTabSelectedIcon(): Int = selectedIcon
}
