/*
 * Shows a list of bus lines near the user's position and opens a class details screen when a row
 * is tapped. onResume calls refresh. refresh uses the position cached by lazyLoad, or asks
 * LocationHelper for a new fix, and then passes longitude and latitude to the view model's
 * requestLines. The result callbacks switch the MultiStateView between EMPTY, CONTENT and ERROR.
 * One error container serves both network failure and missing location, each with its own icon,
 * texts and button action.
 */
package com.welraria.bjfy.customer.ui.formulatebus.submit.line

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.maps.model.LatLng
import com.blankj.utilcode.util.ScreenUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.App
import com.welraria.bjfy.customer.base.BaseFragment
import com.welraria.bjfy.customer.net.bean.QueryLineBean
import com.welraria.bjfy.customer.ui.formulatebus.classes.ClassesDetailsActivity
import com.welraria.bjfy.customer.util.ActivityHelper
import com.welraria.bjfy.customer.util.DecimalMath
import com.welraria.bjfy.customer.util.LocationHelper
import com.welraria.bjfy.customer.util.isLocationSuccess
import com.welraria.bjfy.customer.util.isValidLocation
import com.welraria.bjfy.customer.util.toGcjLatLng
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setTextIfNotNull
import com.welraria.bjfy.customer.R as AppR

class TheLinesFragment : BaseFragment<TheLineViewModel>() {

    private val adapter by lazy {
        TheLinesAdapter()
    }

    /**
     * Cached position in GCJ coordinates. While it is null, refresh requests a location fix before
     * querying.
     */
    private var currentLatLng: LatLng? = null

    override fun lazyLoad() {
        // Only a valid App.location is converted. Otherwise the field stays null and the first
        // refresh asks for a fix.
        if (App.location.isValidLocation()) {
            currentLatLng = App.location!!.toGcjLatLng()
        }
    }

    override fun onResume() {
        super.onResume()
        // Loading shows only while the list is empty, so returning to a filled list refreshes
        // without the indicator.
        refresh(adapter.itemCount == 0)
    }

    private fun refresh(showLoading: Boolean) {
        if (showLoading) {
            showLoading()
        }
        // The local copy lets the compiler smart-cast the mutable field after the null check.
        val currentLatLng = currentLatLng
        if (currentLatLng == null) {
            LocationHelper.requestLocation { location ->
                if (location.isLocationSuccess()) {
                    // A successful fix is stored both globally and in the field, so later
                    // refreshes skip the location request.
                    App.location = location
                    this.currentLatLng = location!!.toGcjLatLng()
                    queryLines(this.currentLatLng!!)
                } else {
                    // No query runs on this path, so the loading is dismissed here directly.
                    dismissLoading()
                    showNoLocation()
                }
            }
        } else {
            queryLines(currentLatLng)
        }
    }

    private fun queryLines(latLng: LatLng) {
        // Coordinates are sent as strings, longitude before latitude. The three lambdas handle
        // success, failure, and dismissing the loading.
        viewModel.requestLines("1", latLng.longitude.toString(), latLng.latitude.toString(), {
            // A null list and an empty list both give the EMPTY state. setData is not called then,
            // so the adapter keeps its earlier rows and itemCount.
            val isEmpty = it == null || it.isEmpty()
            if (isEmpty) {
                requireView().findViewById<MultiStateView>(R.id.msv_the_lines).viewState =
                    MultiStateView.ViewState.EMPTY
            } else {
                requireView().findViewById<MultiStateView>(R.id.msv_the_lines).viewState =
                    MultiStateView.ViewState.CONTENT
                adapter.setData(it)
            }

        }, {
            showNetworkError()
            // The toast shows only while the fragment is attached. It shows code and message,
            // centred and shifted down by a quarter of the screen height, for example 500 px on a
            // 2000 px screen.
            activity?.let { act ->
                Toast.makeText(
                    act.applicationContext,
                    "${it.code}:${it.message}",
                    Toast.LENGTH_SHORT
                ).apply {
                    setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4)
                }.show()
            }
        }
            , { dismissLoading() })
    }

    override fun getLayoutId() = AppR.layout.fragment_the_lines

    override fun initData(bundle: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.rv_the_lines)
            .adapter = adapter

        // Null items are ignored. A missing classNo is sent as an empty string under
        // "bus_class_no".
        adapter.setOnItemClickListener { _, data ->
            data ?: return@setOnItemClickListener
            startActivity(
                Intent(
                    requireContext(),
                    ClassesDetailsActivity::class.java
                ).putExtra("bus_class_no", data.classNo ?: "")
            )
        }
    }

    inner class TheLinesAdapter :
        SimpleAdapter<QueryLineBean>(ArrayList(), AppR.layout.item_bus) {

        override fun bindItem(holder: SimpleAdapter.BaseViewHolder, data: QueryLineBean, position: Int) {
            // The discount view is hidden when its label is null or empty. Its text is still set
            // further down.
            holder.containerView?.findViewById<View>(R.id.itemBusMessage)!!.isGone = data.getDiscountLabel().isNullOrEmpty()
            holder.containerView?.findViewById<TextView>(R.id.itemBusStart)!!.setTextIfNotNull(data.startStationName)
            holder.containerView?.findViewById<TextView>(R.id.itemBusEnd)!!.setTextIfNotNull(data.endStationName)
            // The price is divided by 100 as strings before display, so 1250 is passed as "1250"
            // and "100".
            holder.containerView?.findViewById<TextView>(R.id.itemBusMoney)!!
                .setTextIfNotNull(DecimalMath.divide2(data.price.toString(), "100"))
            holder.containerView?.findViewById<TextView>(R.id.itemBusStartTime)!!.setTextIfNotNull(data.classStartTime)
            holder.containerView?.findViewById<TextView>(R.id.itemBusEndTime)!!.setTextIfNotNull(data.classArriveTime)
            holder.containerView?.findViewById<TextView>(R.id.itemBusNumber)!!.setTextIfNotNull(data.classNo)
            holder.containerView?.findViewById<TextView>(R.id.itemBusMessage)!!.setTextIfNotNull(data.getDiscountLabel())

        }

    }

    /**
     * Retry calls refresh(true), which shows loading again and reuses the cached position if there
     * is one.
     */
    private fun showNetworkError() {
        val msvTheLines = requireView().findViewById<MultiStateView>(R.id.msv_the_lines)
        msvTheLines.viewState = MultiStateView.ViewState.ERROR
        val container = msvTheLines.getView(MultiStateView.ViewState.ERROR)
        // Without an error view the state is still ERROR, but the texts and button stay unset.
        container ?: return
        val btn = container.findViewById<Button>(AppR.id.btn_location_error)
        val tvInfo = container.findViewById<TextView>(AppR.id.tv_location_error)
        val tvHelpInfo = container.findViewById<TextView>(AppR.id.tv_location_error_info)
        container.findViewById<ImageView>(AppR.id.iv_location_error)
            .setImageResource(AppR.drawable.icon_error)
        tvInfo.text = "网络连接失败"
        tvHelpInfo.text = "请检查您的网络设置或重新加载"
        btn.text = "重新加载"
        btn.setOnClickListener {
            refresh(true)
        }
    }

    /**
     * The button opens location settings. When the user comes back, onResume refreshes, and
     * because currentLatLng is still null it requests a new fix.
     */
    private fun showNoLocation() {
        val msvTheLines = requireView().findViewById<MultiStateView>(R.id.msv_the_lines)
        msvTheLines.viewState = MultiStateView.ViewState.ERROR
        val container = msvTheLines.getView(MultiStateView.ViewState.ERROR)
        container ?: return
        val btn = container.findViewById<Button>(AppR.id.btn_location_error)
        val tvInfo = container.findViewById<TextView>(AppR.id.tv_location_error)
        val tvHelpInfo = container.findViewById<TextView>(AppR.id.tv_location_error_info)
        container.findViewById<ImageView>(AppR.id.iv_location_error)

            .setImageResource(AppR.drawable.icon_home_nogps)
        tvInfo.text = "无定位信息"
        tvHelpInfo.text = "附近站点需要您当前的位置信息"
        btn.text = "去开启"
        btn.setOnClickListener {
            openSettings()
        }
    }

    private fun openSettings() {
        ActivityHelper.openLocationSettings(requireActivity())
    }

}
