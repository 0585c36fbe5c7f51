/*
 * Shows a custom-bus request form as six FormItem rows in a RecyclerView: departure, arrival, two
 * times, trip purpose and current travel mode. Tapping row 0 or 1 starts ChoosePointActivity with
 * request code 1001. Tapping rows 2 to 5 opens a wheel picker. Both paths write the chosen label
 * and value into the shared items list and refresh only that row. The submit button runs
 * isInputValid, which needs a value in every keyed row and rejects an identical start and end,
 * then hands items to the view model and shows SubmitCompleteFragment once it reports success.
 */
package com.welraria.bjfy.customer.ui.formulatebus.submit.submit

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.maps.model.LatLng
import com.amap.api.services.help.Tip
import com.bigkoo.pickerview.lib.WheelView
import com.blankj.utilcode.util.ScreenUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.App
import com.welraria.bjfy.customer.base.BaseFragment
import com.welraria.bjfy.customer.net.bean.CustomBusNearbyStation
import com.welraria.bjfy.customer.ui.formulatebus.submit.SubmitLineCustomizeActivity
import com.welraria.bjfy.customer.ui.formulatebus.submit.complete.SubmitCompleteFragment
import com.welraria.bjfy.customer.ui.formulatebus.submit.point.ChoosePointActivity
import com.welraria.bjfy.customer.util.DrawableSpan
import com.welraria.bjfy.customer.util.LocationHelper
import com.welraria.bjfy.customer.util.isInvalidLocation
import com.welraria.bjfy.customer.util.toLatLngFromPoint
import com.zd.corelibrary.base.SimpleAdapter

class SubmitFragment : BaseFragment<SubmitViewModel>() {
    companion object Options {
        /**
         * Each Choice pairs the value stored in a FormItem with the text shown to the user;
         * showPicker stores value for single-wheel rows and display for time rows.
         */
        private val purposeChoices = mutableListOf(
            Choice("00", "工作通勤"),
            Choice("01", "学生通学"),
            Choice("02", "周末固定出行"),
            Choice("99", "其他")
        )

        private val modeChoices = mutableListOf(
            Choice("00", "常规公交"),
            Choice("05", "弹性公交"),
            Choice("01", "地铁"),
            Choice("04", "出租车"),
            Choice("06", "自驾"),
            Choice("02", "骑车"),
            Choice("03", "步行"),
            Choice("99", "其他")
        )

        /**
         * Exposes the same mutable list under a read-only type, so callers cannot add choices
         * through this getter.
         */
        val purposes: List<Choice>
            get() = purposeChoices
        val modes: List<Choice>
            get() = modeChoices

        class Choice(
            val value: String,
            val display: String
        ) {
            /**
             * Returning display means any code that renders a Choice through toString shows the
             * human-readable text rather than the code.
             */
            override fun toString(): String {
                return display
            }
        }
    }

    /**
     * Value stored in row 0 or 1 after a point is picked; isInputValid compares routeNo with
     * routeName, then address, to detect identical endpoints.
     */
    data class AddressItem(
        val address: String,
        val routeName: String,
        val routeNo: String,
        val latLng: LatLng
    )

    /**
     * Type 1 rows use the location layout and type 2 rows the picker layout. labels holds title,
     * content, station and station_value text. value stays null until the user chooses something.
     * firstIndex and secondIndex remember the last picker selection. required turns false once a
     * value is set.
     */
    inner class FormItem(
        val type: Int,
        val labels: MutableMap<String, String>,
        var value: Any?,
        var firstIndex: Int = 0,
        var secondIndex: Int = 0,
        val key: String?,
        var required: Boolean = true
    )

    inner class SubmitAdapter(mData: List<FormItem>) : SimpleAdapter<FormItem>(mData, 0) {
        var listener: ((Int, View, FormItem) -> Unit)? = null

        override fun getItemViewType(position: Int): Int {
            // Positions outside the data fall back to type 2, the plain picker layout.
            return if (position in 0 until itemCount) {
                data!![position].type
            } else {
                2
            }
        }

        override fun bindItem(holder: SimpleAdapter.BaseViewHolder, data: FormItem, i: Int) {
            if (data.type == 1) {
                holder.containerView!!.findViewById<TextView>(R.id.tv_submit_item_input)
                    .setTextColor(Color.parseColor(if (data.required) "#40000000" else "#A6000000"))
                holder.containerView!!.findViewById<TextView>(R.id.tv_submit_item_title).text =
                    data.labels["title"]
                // While unset, the leading asterisk at range 0..1 is replaced by a location icon
                // span. Once set, the plain content text is shown without the marker.
                holder.containerView!!.findViewById<TextView>(R.id.tv_submit_item_input).text =
                    if (data.required) SpannableString.valueOf("*\t${data.labels["content"]}")
                        .apply {
                            setSpan(
                                DrawableSpan(requireContext(), R.drawable.icon_submit_location),
                                0,
                                1,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        } else (data.labels["content"])

                holder.containerView!!.findViewById<TextView>(R.id.tv_submit_item_station).text =
                    data.labels["station"]

                holder.containerView!!.findViewById<TextView>(R.id.tv_submit_item_station_value).text =
                    data.labels["station_value"] ?: ""

                // All three views of a location row report clicks, and the listener in initData
                // accepts any of these ids.
                holder.containerView!!.findViewById<View>(R.id.tv_submit_item_input).bindClick(i, data)
                holder.containerView!!.findViewById<View>(R.id.tv_submit_item_station).bindClick(i, data)
                holder.containerView!!.findViewById<View>(R.id.tv_submit_item_station_value)
                    .bindClick(i, data)
            } else {
                holder.containerView!!.findViewById<TextView>(R.id.tv_submit_item_choose)
                    .setTextColor(Color.parseColor(if (data.required) "#40000000" else "#A6000000"))
                holder.containerView!!.findViewById<TextView>(R.id.tv_submit_item_title).text =
                    data.labels["title"]
                holder.containerView!!.findViewById<TextView>(R.id.tv_submit_item_choose).text =
                    data.labels["content"]
                holder.containerView!!.findViewById<View>(R.id.tv_submit_item_choose).bindClick(i, data)
            }
        }

        /**
         * The receiver view is passed on, so the listener can tell which view inside the row was
         * tapped.
         */
        fun View.bindClick(i: Int, data: FormItem) {
            setOnClickListener {
                onItemClick(i, this, data, it)
            }
        }

        override fun getLayoutId(i: Int): Int {
            // Receives the view type from getItemViewType, so type 1 selects the location layout.
            return if (i == 1) R.layout.item_submit_item_with_location else R.layout.item_submit_item
        }

        private fun onItemClick(i: Int, v: View, data: FormItem, view: View) {
            listener?.invoke(i, v, data)
        }
    }

    /**
     * Row order is fixed. The click listener and isInputValid index rows 0 and 1 as addresses, 2
     * and 3 as times, 4 as purpose and 5 as mode.
     */
    private val items by lazy {
        arrayListOf(
            FormItem(
                1,
                mutableMapOf(
                    "title" to "出发地点",
                    "content" to "请输入",
                    "station" to "出发地位置公交站点"
                ),
                null,
                key = "出发地"
            ),
            FormItem(
                1,
                mutableMapOf(
                    "title" to "到达地点",
                    "content" to "请输入",
                    "station" to "到达地位置公交站点"
                ),
                null,
                key = "到达地"
            ),
            FormItem(2, mutableMapOf("title" to "期望抵达时间", "content" to "请选择"), null, key = "期望抵达时间"),
            FormItem(2, mutableMapOf("title" to "期望返程时间", "content" to "请选择"), null, key = "期望返程时间"),
            FormItem(2, mutableMapOf("title" to "乘车目的", "content" to "请选择"), null, key = "乘车目的"),
            FormItem(2, mutableMapOf("title" to "当前出行方式", "content" to "请选择"), null, key = "当前出行方式")
        )
    }

    /**
     * Adds before incrementing, so entries run from 0 to 23. Values are unpadded and displays are
     * zero-padded, e.g. 7 gives value "7" and display "07".
     */
    private val hours: List<Options.Choice> = mutableListOf<Options.Choice>().apply {
        var i = 0
        while (true) {
            add(Options.Choice("${i}", if (i < 10) "0$i" else "$i"))
            if (++i > 23) {
                break
            }
        }
    }
    /**
     * Same pattern for 0 to 59, giving 60 minute entries.
     */
    private val minutes: List<Options.Choice> = mutableListOf<Options.Choice>().apply {
        var i = 0
        while (true) {
            add(Options.Choice("$i", if (i < 10) "0$i" else "$i"))
            if (++i > 59) {
                break
            }
        }
    }

    override fun lazyLoad() {
        super.lazyLoad()
        // Starts a new location fix when the cached one is invalid or is not an AMapLocation, and
        // keeps the loading indicator up until the callback stores the result.
        if (App.location.isInvalidLocation() || App.location !is AMapLocation) {
            showLoading()
            LocationHelper.locate {
                App.location = it
                dismissLoading()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from ChoosePointActivity, started with code 1001 in initData, are handled
        // here.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            try {
                // Position defaults to 0, so a result without this extra updates the departure
                // row.
                val position = data.getIntExtra("position", 0)
                // A missing address or station throws, and the catch below shows a failure toast
                // instead of filling the row.
                val address: Tip = data.getParcelableExtra("address") ?: throw NullPointerException()
                val v = data.getParcelableExtra<CustomBusNearbyStation>("station") ?: throw NullPointerException()
                items[position].labels["content"] = address.name ?: ""
                items[position].labels["station_value"] = v.stationName
                items[position].value = AddressItem(
                    address.name ?: "",
                    v.stationName,
                    v.stationNo,
                    address.point.toLatLngFromPoint()
                )
                // Clearing required makes the rebind use the darker colour and drop the icon
                // marker.
                items[position].required = false
                // Only the changed row is rebound.
                requireView().findViewById<RecyclerView>(R.id.rv_submit).adapter
                    ?.notifyItemChanged(position)
            } catch (e: Exception) {
                activity?.let {
                    Toast.makeText(it.applicationContext, "位置信息设置失败！", Toast.LENGTH_SHORT).apply {
                        setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4)
                        show()
                    }
                }
            }
        }
    }


    /**
     * any stops at the first row whose value is null, so only one toast appears. For example, with
     * departure and purpose both unset, only departure is reported.
     */
    private fun isInputValid(): Boolean {
        val invalidItem = items.any {
            if (it.key != null && it.value == null) {
                activity?.let { context ->
                    Toast.makeText(context.applicationContext, "请设置${it.key}", Toast.LENGTH_SHORT).apply {
                        setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4)
                        show()
                    }
                }
                return@any true
            }
            return@any false
        }

        if (invalidItem) {
            return false
        }
        // Identical routeNo and routeName means both points use the same station and the check
        // fails. Failing that, equal address text is also rejected.
        return if (items[0].value is AddressItem && items[1].value is AddressItem) {
            if (((items[0].value as AddressItem).routeNo == (items[1].value as AddressItem).routeNo)
                && ((items[0].value as AddressItem).routeName == (items[1].value as AddressItem).routeName)
            ) {
                activity?.let {
                    Toast.makeText(it.applicationContext, "出发地和到达地不能为同一公交站点！", Toast.LENGTH_SHORT).apply {
                        setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4)
                        show()
                    }
                }
                false
            } else if ((items[0].value as AddressItem).address == (items[1].value as AddressItem).address) {
                activity?.let {
                    Toast.makeText(it.applicationContext, "出发地和到达地不能为同一地点！", Toast.LENGTH_SHORT).apply {
                        setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4)
                        show()
                    }
                }
                false
            } else {
                true
            }
        } else {
            true
        }
    }

    private fun submit() {
        if (isInputValid()) {
            // The success callback casts the host activity to SubmitLineCustomizeActivity; hosting
            // this fragment in any other activity would throw a ClassCastException there.
            viewModel.submitOrder(items) {
                (activity as SubmitLineCustomizeActivity).showFragment("发起定制", SubmitCompleteFragment())
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The adapter gets the same items list the handlers mutate, so notifyItemChanged shows
        // their updates.
        requireView().findViewById<RecyclerView>(R.id.rv_submit).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_submit).adapter = SubmitAdapter(items)
        (requireView().findViewById<RecyclerView>(R.id.rv_submit).adapter as SubmitAdapter)
            .apply {
                listener = { i, view, data ->
                    when (i) {
                        0, 1 -> {
                            // Any of the three clickable views of a location row opens the point
                            // chooser. The row index travels as the position extra and comes back
                            // in onActivityResult.
                            if ((view.id == R.id.tv_submit_item_input) or
                                (view.id == R.id.tv_submit_item_station) or
                                (view.id == R.id.tv_submit_item_station_value)
                            ) {
                                startActivityForResult(
                                    Intent(requireContext(), ChoosePointActivity::class.java)
                                        .putExtra("position", i),
                                    1001
                                )

                            }
                        }
                        2 -> {
                            // Time rows reopen at the hour and minute chosen last time, or at
                            // 00:00 initially.
                            showPicker(i, hours, minutes, items[i].firstIndex, items[i].secondIndex)
                        }
                        3 -> {
                            showPicker(i, hours, minutes, items[i].firstIndex, items[i].secondIndex)
                        }
                        4 -> {
                            // Purpose and mode use a single wheel, so the second index is passed
                            // as 0.
                            showPicker(i, Options.purposes, null, items[i].firstIndex, 0)
                        }
                        5 -> {
                            showPicker(i, Options.modes, null, items[i].firstIndex, 0)
                        }
                    }
                }
            }

        requireView().findViewById<Button>(R.id.btn_submit).setOnClickListener {
            submit()
        }
    }

    /**
     * i is the row to update. list and list1 feed the first and second wheels. i1 and i2 are the
     * initial selections.
     */
    private fun showPicker(
        i: Int,
        list: List<Options.Choice>,
        list1: List<Options.Choice>? = null,
        i1: Int = 0,
        i2: Int = 0
    ) {
        com.bigkoo.pickerview.OptionsPickerView.Builder(requireContext()) { options1, options2, options3, v ->
            if (list1 != null) {
                this.items[i].labels["content"] =
                    list[options1].display + ":" + list1[options2].display
                this.items[i].value = this.items[i].labels["content"]
            } else {
                this.items[i].labels["content"] = list[options1].display
                this.items[i].value = list[options1].value
            }
            this.items[i].required = false
            this.items[i].firstIndex = options1
            // Stored even for single-wheel pickers, where it is not read back.
            this.items[i].secondIndex = options2
            this.requireView().findViewById<RecyclerView>(R.id.rv_submit).adapter?.notifyItemChanged(
                i
            )
        }.apply {
            // Single lists do not wrap. Time wheels wrap, so scrolling past 23 returns to 00.
            if (list1 == null) {
                setCyclic(false, false, false)
                setSelectOptions(i1)
            } else {
                setCyclic(true, true, true)
                setSelectOptions(i1, i2)
                setLabels("时\t\t\t\t\t\t", "分\t\t\t\t\t\t", "")
            }
            setLineSpacingMultiplier(2f)
            setBgColor(Color.WHITE)
            setDividerType(WheelView.DividerType.WRAP)
            setCancelColor(Color.RED)
            setSubmitColor(Color.parseColor("#00A862"))
        }.build()
            .apply {
                if (list1 != null) {
                    setPicker(list, list1, null)
                } else {
                    setPicker(list)
                }
            }.show()
    }

    /**
     * Layout that must contain rv_submit and btn_submit, which initData and the result handlers
     * look up.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_submit
    }
}
