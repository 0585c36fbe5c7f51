/*
 * Shows the user's bought bus lines in a list wrapped in a multi-state view. initData attaches the
 * adapter and its click handler, then loads the lines through the view model. A null or empty
 * result shows the EMPTY state, and a non-empty one shows CONTENT and fills the adapter. A failure
 * shows the ERROR state, wires its retry button to load again, and toasts the error code and
 * message. Rows whose isShutDown is "00" open the class details screen, and the other rows only
 * show a toast.
 */
package com.welraria.bjfy.customer.ui.formulatebus.submit.bought

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.Toast
import com.blankj.utilcode.util.ScreenUtils
import com.welraria.bjfy.customer.base.BaseFragment
import com.welraria.bjfy.customer.net.bean.CustomizeMyBought
import com.welraria.bjfy.customer.ui.formulatebus.classes.ClassesDetailsActivity
import com.welraria.bjfy.customer.util.DecimalMath
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setTextIfNotNull
import com.welraria.bjfy.customer.R
import kotlinx.android.synthetic.main.fragment_the_bought_lines.*
import kotlinx.android.synthetic.main.item_bus.*

class BoughtLinesFragment : BaseFragment<BoughtLineViewModel>() {

    // Lazy, so the inner adapter is first built when initData attaches it to the RecyclerView.
    private val adapter by lazy { BoughtLinesAdapter() }

    override fun getLayoutId(): Int = R.layout.fragment_the_bought_lines

    override fun initData(savedInstanceState: Bundle?) {
        rv_bought_lines.adapter = adapter
        adapter.setOnItemClickListener { _, itemEntity ->
            itemEntity?.let {
                // Only "00" rows navigate, which matches the adapter showing every other value as
                // a dimmed row.
                if (it.isShutDown == "00") {
                    val intent = Intent(
                            requireContext(),
                            ClassesDetailsActivity::class.java
                    )
                    // A null classNo is sent as an empty string, so the extra is never null.
                    intent.putExtra("bus_class_no", "${it.classNo ?: ""}")
                    startActivity(intent)
                } else {
                    // If the fragment has no activity the toast is skipped; it uses the
                    // application context rather than the activity.
                    activity?.let { a ->
                        val toast: Toast =
                                Toast.makeText(
                                        a.applicationContext,
                                        "该班次已停运",
                                        Toast.LENGTH_SHORT
                                )
                        // With CENTER gravity, a positive y offset of
                        // ScreenUtils.getScreenHeight() / 4 moves the toast below the middle.

                        toast.setGravity(
                                Gravity.CENTER,
                                0,
                                ScreenUtils.getScreenHeight() / 4
                        )
                        toast.show()
                    }
                }
            }
        }
        // The adapter and its listener are in place before any data can arrive.
        loadBoughtLines()
    }

    // Called from initData and again from the retry button, so each failure sets the retry
    // listener again and replaces the previous one.
    private fun loadBoughtLines() {
        viewModel.queryBoughtLines(onSuccess = {
            if (it.isNullOrEmpty()) {
                msv_bought_lines.viewState = MultiStateView.ViewState.EMPTY
            } else {
                msv_bought_lines.viewState = MultiStateView.ViewState.CONTENT
                // The adapter is only given data in the non-empty branch, so an empty result
                // leaves whatever it held before.
                adapter.setData2(it)
            }
        }, onFailed = {
            msv_bought_lines.viewState = MultiStateView.ViewState.ERROR
            msv_bought_lines.getView(MultiStateView.ViewState.ERROR)
                    ?.findViewById<Button>(R.id.retry)
                    ?.setOnClickListener {
                        // Retrying goes through the full load again, including the state switches
                        // and toasts.
                        loadBoughtLines()
                    }
            activity?.let { a ->
                val toast: Toast =
                        Toast.makeText(
                                a.applicationContext,
                                "${it.code}:${it.message}",
                                Toast.LENGTH_SHORT
                        )
                // Uses the same below-centre offset as the toast for a stopped class.
                toast.setGravity(
                        Gravity.CENTER,
                        0,
                        ScreenUtils.getScreenHeight() / 4
                )
                toast.show()
            }
        })
    }

    inner class BoughtLinesAdapter :
            SimpleAdapter<CustomizeMyBought>(ArrayList(), R.layout.item_bus) {

        override fun bindItem(
                holder: SimpleAdapter.BaseViewHolder,
                data: CustomizeMyBought,
                position: Int
        ) {
            holder.run {
                itemBusStart.setTextIfNotNull(data.startStationName)
                itemBusEnd.setTextIfNotNull(data.endStationName)
                // The price is divided by 100 through DecimalMath using strings, so a price of
                // 1250 is shown as the value 12.5.
                itemBusMoney.setTextIfNotNull(
                        DecimalMath.divide2(
                                data.price.toString(),
                                "100"
                        )
                )
                itemBusStartTime.setTextIfNotNull(data.classStartTime)
                itemBusEndTime.setTextIfNotNull(data.classArriveTime)
                itemBusNumber.setTextIfNotNull(data.classNo)

                // True only when discountLabel is non-null and non-empty; a null label gives
                // false.
                val length = data.discountLabel?.isNotEmpty() ?: false
                // The discount label shows only for running classes that have a label, e.g. a
                // stopped class hides it even when a label exists.
                itemBusMessage.visibility = if (length && data.isShutDown == "00") View.VISIBLE else View.GONE
                itemBusMessage.setTextIfNotNull(data.discountLabel)

                // "00" means the class is running; any other value is shown dimmed
                if (data.isShutDown == "00") {
                    llCollectLl.setBackgroundResource(R.drawable.bg_white_8)
                    llCollectLl.alpha = 1f
                } else {
                    // Any isShutDown value other than "00", including null, gets the grey
                    // background at 70% opacity.
                    llCollectLl.setBackgroundResource(R.drawable.bg_fofofo_8)
                    llCollectLl.alpha = 0.7f
                }
            }
        }
    }

}
