/*
 * Lists the user's own submitted custom-bus line requests in a RecyclerView inside a
 * MultiStateView, and lets the user delete one or view its details. initData sets up the adapter
 * and its single click callback, then loadLines asks MySubmitViewModel for the list and switches
 * the view between the content, empty and error states. A long press on a row opens a delete
 * confirmation, and its confirm action calls deleteLine, which reloads the list on success.
 * Tapping the info view of a row opens a details dialog. Both dialogs share the one dialog field,
 * so only the latest one is tracked.
 */
package com.welraria.bjfy.customer.ui.formulatebus.submit.mine

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.welraria.bjfy.customer.base.BaseFragment
import com.welraria.bjfy.customer.net.bean.MyLineCustomize
import com.welraria.bjfy.customer.ui.formulatebus.submit.submit.SubmitFragment
import com.welraria.bjfy.customer.util.DialogFactory
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.base.SimpleAdapter
import com.welraria.bjfy.customer.R
import kotlinx.android.synthetic.main.fragment_my_submit_lines.*
import kotlinx.android.synthetic.main.item_mine_submit.*
import kotlinx.android.synthetic.main.item_submit_info.*

class MySubmitFragment :
    BaseFragment<MySubmitViewModel>() {

    // Holds whichever dialog was opened last, either the delete confirmation or the line details;
    // the click callbacks read it at tap time, so they dismiss the current one.
    private var dialog: Dialog? = null

    private val adapter by lazy { MySubmitAdapter() }

    // Lookup tables built once from SubmitFragment's option lists, so the stored codes of a line
    // show as the text the user picked; if two options share a value, the later one wins.
    private companion object {
        // value -> display text of the travel purposes offered on the submit page
        val goalDescMap =
            hashMapOf<String, String>().also { map ->
                SubmitFragment.purposes.forEach {
                    map[it.value] = it.display
                }
            }

        // value -> display text of the current travel modes offered on the submit page
        val travelTypeMap =
            hashMapOf<String, String>().also { map ->
                SubmitFragment.modes.forEach {
                    map[it.value] = it.display
                }
            }
    }

    override fun getLayoutId() = R.layout.fragment_my_submit_lines

    override fun initData(savedInstanceState: Bundle?) {
        rv_submit_mine.layoutManager = LinearLayoutManager(requireContext())
        rv_submit_mine.adapter = adapter
        rv_submit_mine.itemAnimator = DefaultItemAnimator()
        // The adapter reports every click and long click through this one callback, so the
        // fragment dispatches on the id of the view that fired; the row container only gets a
        // long-click handler, so deleting needs a long press.
        adapter.itemClickListener = { position, view, _ ->
            when (view.id) {
                R.id.cl_submit_item -> {
                    showDeleteDialog(position)
                }
                R.id.tv_submit_see_info -> {
                    showLineInfo(position)
                }
            }
        }
        loadLines()
    }

    private fun loadLines() {
        // Null and empty results both show the empty state; the adapter is only refilled when
        // there is data, so old rows stay behind the empty view until the next non-empty load.
        viewModel.loadLines({ list ->
            if (list.isNullOrEmpty()) {
                msv_submit_mine.viewState =
                    MultiStateView.ViewState.EMPTY
            } else {
                msv_submit_mine.viewState =
                    MultiStateView.ViewState.CONTENT
                adapter.setData2(list)
            }
        }, { exception ->
            msv_submit_mine.viewState =
                MultiStateView.ViewState.ERROR
            // The retry button is looked up again on each failure and its listener replaced, so
            // repeated failures leave one handler that reruns loadLines.
            msv_submit_mine.getView(MultiStateView.ViewState.ERROR)
                ?.findViewById<Button>(R.id.retry)
                ?.setOnClickListener {
                    loadLines()
                }
            activity?.apply {
                val toast = Toast.makeText(applicationContext,
                    "${exception.code}:${exception.message}", Toast.LENGTH_SHORT)
                // Centred horizontally and shifted down by a quarter of the screen height, for
                // example 500 px on a 2000 px tall screen.
                toast.setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4)
                toast.show()
            }
        })
    }

    private fun showDeleteDialog(position: Int) {
        // The confirm callback can only run after this assignment, so dialog already refers to
        // this confirmation when it is dismissed; position is the one captured when the row was
        // bound.
        dialog = DialogFactory.instance.createCollectDialog(requireActivity(), "删除") {
            dialog?.dismiss()
            deleteLine(position)
        }
        dialog!!.show()
    }

    @SuppressLint("RtlHardcoded", "InflateParams")
    private fun showLineInfo(position: Int) {
        // Returns silently when the adapter has no data list.
        val lineInfo = adapter.data?.get(position) ?: return
        val popupInfoView = layoutInflater.inflate(R.layout.dialog_submit_line_info, null, false)
        val closeView = popupInfoView.findViewById<ImageView>(R.id.img_submit_info_close)
        val infoListView = popupInfoView.findViewById<RecyclerView>(R.id.rv_submit_info)

        // Label and value pairs, shown in this order; null address or time fields pass through as
        // null values.
        val dataList = mutableListOf<Pair<String, String?>>().apply {
            add(Pair("出发地点", lineInfo.startAddress))
            add(Pair("出发地位置公交站点", lineInfo.startStationName))
            add(Pair("到达地点", lineInfo.endAddress))
            add(Pair("到达地位置公交站点", lineInfo.endStationName))
            add(Pair("期望抵达时间", lineInfo.expectAchieveTime))
            add(Pair("期望返程时间", lineInfo.expectReturnTime))
            // A code with no matching option, including null, shows the fallback text instead of
            // the raw code.
            add(Pair("乘车目的", goalDescMap[lineInfo.goalDesc] ?: "无"))
            add(Pair("当前出行方式", travelTypeMap[lineInfo.travelType] ?: "无"))
        }

        infoListView.adapter = MyInfoAdapter(dataList)

        // Reads the field at tap time, when it already holds the dialog created below.
        closeView.setOnClickListener {
            dialog?.dismiss()
        }

        val width = ScreenUtils.getScreenWidth()
        val height = ViewGroup.LayoutParams.WRAP_CONTENT

        // Any earlier dialog is dismissed before the field is overwritten, so it is not left
        // showing with no reference to it.
        dialog?.dismiss()
        dialog = DialogFactory.instance.createDefaultDialog(requireContext(),
            cancelable = true)
        // Full screen width, with the height wrapping the list content.
        dialog!!.setContentView(popupInfoView, ViewGroup.LayoutParams(width, height))
        dialog!!.show()
    }

    private fun deleteLine(position: Int) {
        // A missing data list and a row with a null id both end here with an error toast and no
        // request.
        val id = adapter.data?.get(position)?.id
        if (id == null) {
            activity?.apply {
                val toast = Toast.makeText(applicationContext,
                    "删除失败,线路ID为空！", Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4)
                toast.show()
            }
            return
        }
        // Reloading after success rebuilds every row, so the positions captured by click handlers
        // match the new list.
        viewModel.deleteLine(id) {
            loadLines()
        }
    }

    inner class MyInfoAdapter(data: MutableList<Pair<String, String?>>) :
        SimpleAdapter<Pair<String, String?>>(data, R.layout.item_submit_info) {
        override fun bindItem(holder: BaseViewHolder, data: Pair<String, String?>, position: Int) {
            holder.tv_submit_info_title.text = data.first
            // TextView shows a null value as blank text.
            holder.tv_submit_info_value.text = data.second
        }
    }

    inner class MySubmitAdapter : SimpleAdapter<MyLineCustomize>(ArrayList(),
        R.layout.item_mine_submit) {

        /**
         * Called with the position, the view that fired and the row's item; the fragment tells the
         * actions apart by the view's id.
         */
        var itemClickListener: ((Int, View, MyLineCustomize) -> Unit)? = null

        override fun bindItem(
            holder: BaseViewHolder,
            data: MyLineCustomize,
            position: Int,
        ) {
            holder.tv_submit_item_achieve_time.text = String.format("期望抵达 %s", data.expectAchieveTime)
            holder.tv_submit_start.text = data.startAddress
            holder.tv_submit_end.text = data.endAddress
            setClickHandler(holder.tv_submit_invitation, position, data)
            setClickHandler(holder.tv_submit_see_info, position, data)
            setLongClickHandler(holder.cl_submit_item, position, data)
        }

        fun setClickHandler(view: View, position: Int, data: MyLineCustomize) {
            view.setOnClickListener {
                itemClickListener?.invoke(position, view, data)
            }
        }

        fun setLongClickHandler(view: View, position: Int, data: MyLineCustomize) {
            view.setOnLongClickListener {
                itemClickListener?.invoke(position, view, data)
                // Returning true consumes the long press, so no normal click follows it.
                true
            }
        }

        /**
         * Every row uses the single item_mine_submit layout.
         */
        override fun getItemViewType(position: Int) = 0

    }
}
