/*
 * Page fragment that only supplies the approval-detail layout to BaseFragment; it is the pager's
 * second page.
 */
package com.welraria.bjfy.customer.ui.officialcar.approve

import com.welraria.bjfy.customer.base.BaseFragment
import com.welraria.bjfy.customer.R

class ApproveDetailFragment : BaseFragment<ApproveDetailViewModel>() {
    override fun getLayoutId(): Int = R.layout.fragment_approve_detail
}
