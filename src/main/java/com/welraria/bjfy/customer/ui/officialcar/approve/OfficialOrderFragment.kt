/*
 * Page fragment that only supplies the order-detail layout to BaseFragment; it is the pager's
 * first page.
 */
package com.welraria.bjfy.customer.ui.officialcar.approve

import com.welraria.bjfy.customer.base.BaseFragment
import com.welraria.bjfy.customer.R

class OfficialOrderFragment : BaseFragment<OfficialOrderViewModel>() {
    override fun getLayoutId(): Int = R.layout.fragment_official_order_detail
}
