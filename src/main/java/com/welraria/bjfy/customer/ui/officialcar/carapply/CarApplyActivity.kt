/*
 * Hosts the official-car application screen. initListener wires each row and the car-type radio
 * group to companion-object handlers, which receive the activity or the clicked view. initData
 * pads the toolbar for the status bar and switches the status bar to light mode. The time rows
 * open a SelectTimePopup, the driver row flips btn_switch, and the back button finishes the
 * activity.
 */
package com.welraria.bjfy.customer.ui.officialcar.carapply

import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.R
import kotlinx.android.synthetic.main.activity_car_apply.*
import kotlin.properties.Delegates

/**
 * 公车申请页面
 */
class CarApplyActivity : BaseActivity<CarApplyViewModel>() {
    override fun getLayoutId(): Int = R.layout.activity_car_apply

    override fun initListener() {
        imgBack.setOnClickListener { onBackClick(this, it) }
        rl_start_adr.setOnClickListener { onStartAdrSelected(it) }
        rl_end_adr.setOnClickListener { onEndAdrSelected(it) }
        rl_start_time.setOnClickListener { onStartTimeClick(this, it) }
        // The end-time row uses onStartTimeClick too, so both time rows open the same kind of time
        // picker.
        rl_end_time.setOnClickListener { onStartTimeClick(this, it) }
        rl_need_driver.setOnClickListener { onNeedDriverClick(this, it)}
        rg_car_type.setOnCheckedChangeListener { group, checkedId -> onCarTypeChecked(group, checkedId) }
        rl_select_car.setOnClickListener { onSelectCarClick(it) }

        var startAdr: String by Delegates.observable(
            tv_start_adr_input.text.toString()
        ) { _, old, new -> run { } }
        var endAdr: String by Delegates.observable(
            tv_start_adr_input.text.toString()
        ) { _, old, new -> run { } }
        var startTime: String by Delegates.observable(
            tv_start_adr_input.text.toString()
        ) { _, old, new -> run { } }
        var endTime: String by Delegates.observable(
            tv_start_adr_input.text.toString()
        ) { _, old, new -> run { } }
    }

    override fun initData(savedInstanceState: Bundle?) {
        applyStatusBarPadding(flToolbar)
        setStatusBarLightMode(true)
    }

    companion object {

        fun onBackClick(activity: CarApplyActivity, view: View) {
            activity.finish()
        }

        fun onStartAdrSelected(view: View) {

        }

        fun onEndAdrSelected(view: View) {

        }

        fun onStartTimeClick(activity: CarApplyActivity, view: View) {
            // A new popup is built on every click, so togglePopup always finds it not showing and
            // shows it.
            val selectTimePop = SelectTimePopup(activity)
            selectTimePop.togglePopup(view)
        }

        fun onStartTimeSelected(view: View) {

        }

        fun onNeedDriverClick(activity: CarApplyActivity, view: View) {
            // Each tap inverts the enabled state rather than a checked state, so two taps restore
            // the original state.
            activity.btn_switch.isEnabled = !activity.btn_switch.isEnabled
        }

        fun onCarTypeChecked(radioGroup: RadioGroup, checkdId: Int) {

        }

        fun onSelectCarClick(view: View) {

        }

    }
}
