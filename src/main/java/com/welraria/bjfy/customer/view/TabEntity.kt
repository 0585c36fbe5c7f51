package com.welraria.bjfy.customer.view

import com.flyco.tablayout.listener.a

class TabEntity(var title: String) : a {
    /**
     * Both icons stay 0 until assigned.
     */
    var selectedIcon: Int = 0
    var unselectedIcon: Int = 0
    override fun b(): String = title
    override fun c(): Int = unselectedIcon
    override fun a(): Int = selectedIcon
}
