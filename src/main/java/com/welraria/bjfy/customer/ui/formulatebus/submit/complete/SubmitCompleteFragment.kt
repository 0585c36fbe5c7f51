/*
 * Shows the completion screen after a customization is submitted. Its single button asks the host
 * activity to swap in MySubmitFragment under the title "发起定制". The cast means the fragment must be
 * hosted by SubmitLineCustomizeActivity, or the click throws a ClassCastException.
 */
package com.welraria.bjfy.customer.ui.formulatebus.submit.complete

import android.os.Bundle
import com.welraria.bjfy.customer.base.BaseFragment
import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.ui.formulatebus.submit.SubmitLineCustomizeActivity
import com.welraria.bjfy.customer.ui.formulatebus.submit.mine.MySubmitFragment
import com.welraria.bjfy.customer.R
import kotlinx.android.synthetic.main.fragment_submit_complete.*

class SubmitCompleteFragment : BaseFragment<BaseViewModel>() {

    override fun getLayoutId(): Int = R.layout.fragment_submit_complete

    override fun initData(savedInstanceState: Bundle?) {

        btn_go_my_submit.setOnClickListener {
            (activity as SubmitLineCustomizeActivity)
                    .showFragment("发起定制", MySubmitFragment())
        }
    }
}
