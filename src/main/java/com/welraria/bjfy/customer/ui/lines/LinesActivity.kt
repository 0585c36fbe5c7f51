/*
 * Shows bus lines in two linked lists: a left column of group titles and a right grouped list of
 * lines under sticky headers, both fed from filteredGroups. loadLines asks the ViewModel for lines
 * and builds lineGroups. filterLines then copies the groups that match the search text into
 * filteredGroups and hands that same list to both adapters. Tapping a title scrolls the right list
 * to its group, and a header change reported by stickyLayout selects the title at that index.
 * Tapping a line opens LineDetailActivity or TransitNavigator, chosen by its group title.
 */
package com.welraria.bjfy.customer.ui.lines

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.LineIndex
import com.welraria.bjfy.customer.ui.formulatebus.linedetail.LineDetailActivity
import com.welraria.bjfy.customer.view.MultiStateView
import com.welraria.bjfy.customer.view.TransitNavigator
import com.zd.corelibrary.base.SimpleAdapter
import kotlinx.android.synthetic.main.activity_lines.*

class LinesActivity : BaseActivity<LinesViewModel>() {

    /** 搜索过滤后的展示数据，左侧目录与右侧分组共用 */
    val filteredGroups = ArrayList<LineGroup>()

    /** 业务数据源 */
    internal var lineGroups = emptyList<LineGroup>()

    private val titleAdapter by lazy { TitleRVAdapter(ArrayList()) }

    // The adapter holds the filteredGroups list itself, so later refreshes go through setGroups
    // rather than a new list.
    private val groupedAdapter by lazy { LinesGroupedAdapter(this, filteredGroups) }

    override fun getLayoutId(): Int
        = com.welraria.bjfy.customer.R.layout.activity_lines

    override fun initListener() {
        loadLines()
    }

    /** 加载线路并通过 ViewModel 合成分组 */
    private fun loadLines() {
        // A null or empty result shows the empty state. The error callback shows the error view,
        // whose retry button calls this method again.
        viewModel.requestLines({ list: List<LineIndex>? ->
            if (list.isNullOrEmpty()) {
                stateView.viewState = MultiStateView.ViewState.EMPTY
            } else {
                stateView.viewState = MultiStateView.ViewState.CONTENT
                val groups = viewModel.buildLineGroups(list)
                lineGroups = groups
                // Reapplies whatever is already typed in the search box, so text entered before
                // the lines arrive still filters them.
                filterLines(edtSearch.text.toString())
            }
        }, {
            stateView.viewState = MultiStateView.ViewState.ERROR
        })
    }

    /** 搜索过滤数据、同步左右列表展示 */
    private fun filterLines(query: String) {
        // 创建过滤后的二级类目，按照查询条件过滤
        filteredGroups.clear()
        // Each source group is copied with an empty line list and its selection flag, and only
        // matching lines are added to the copy. Groups left with no lines are dropped, so neither
        // list shows an empty header.
        for (next in lineGroups) {
            val groupeTitle = LineGroup(next.title, next.subtitle, ArrayList(), next.isSelected)
            for (nextChild in next.lines) {
                // The length check keeps substring in range inside matchesPrefix, and an empty
                // query matches every line.
                if (nextChild.name.length >= query.length && matchesPrefix(nextChild.name, query)) {
                    groupeTitle.lines.add(nextChild)
                }
            }
            if (groupeTitle.lines.size > 0) {
                filteredGroups.add(groupeTitle)
            }
        }
        if (filteredGroups.isEmpty()) {
            stateView.viewState = MultiStateView.ViewState.EMPTY
        } else {
            stateView.viewState = MultiStateView.ViewState.CONTENT
        }
        titleAdapter.setData2(filteredGroups)
        groupedAdapter.setGroups(filteredGroups)
    }

    /** 匹配前缀字符：prefix 的前 query.length 个字符与 query 相同即可，不用全部相同。 */
    private fun matchesPrefix(prefix: String, query: String): Boolean {
        // query.indices runs from 0 until query.length, so this takes the first query.length
        // characters: name "123" with query "12" compares "12" to "12".
        val substring: String = prefix.substring(query.indices)
        return substring == query
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initData(savedInstanceState: Bundle?) {

        applyStatusBarPadding(flToolbar)
        setStatusBarLightMode(true)

        stateView?.run {
            getView(MultiStateView.ViewState.ERROR)
                ?.findViewById<Button>(com.welraria.bjfy.customer.R.id.retry)
                ?.setOnClickListener {
                    loadLines()
                }
        }

        val linearRecyclerLayoutManager = LinearLayoutManager(this)
        recyclerLeft.layoutManager = linearRecyclerLayoutManager
        recyclerLeft.adapter = titleAdapter

        val linearRecyclerLayoutManager2 = LinearLayoutManager(this)
        recyclerRight.layoutManager = linearRecyclerLayoutManager2

        // Called with the index of the header now stuck at the top, and exactly that group is
        // marked selected.
        stickyLayout.setHeaderChangeListener { position ->
            filteredGroups.onEachIndexed { index, groupeTitle ->
                groupeTitle.isSelected = false
                if (index == position) {
                    groupeTitle.isSelected = true
                }
            }
            titleAdapter.setData2(filteredGroups)
            // Scrolls the title column so the selected title sits about five rows down. Header 8
            // scrolls to row 3, while headers up to 5 scroll to the top.
            val position1 = position - 5

            linearRecyclerLayoutManager.scrollToPositionWithOffset(if (position > 5) position1 else 0, 0)
        }

        recyclerRight.adapter = groupedAdapter
        groupedAdapter.setGroups(filteredGroups)
        groupedAdapter.setOnChildClickListener { _, _, groupPosition, childPosition ->
            if (filteredGroups[groupPosition].title == "定制公交") {
                val intent = Intent(this, LineDetailActivity::class.java)
                intent.putExtra("lineName", filteredGroups[groupPosition].lines[childPosition].line.routeName)
                intent.putExtra("lineNo", filteredGroups[groupPosition].lines[childPosition].line.routeNo)
                startActivity(intent)
            } else {
                TransitNavigator.openLine(
                    this,
                    filteredGroups[groupPosition].lines[childPosition].line.routeNo,
                    filteredGroups[groupPosition].lines[childPosition].line.direction
                )
            }
        }

        // Marks the tapped title selected, then converts its group index to an adapter position so
        // that group's header lands at the top of the right list.
        titleAdapter.setOnItemClickListener { position, _ ->
            filteredGroups.onEachIndexed { index, groupeTitle ->
                groupeTitle.isSelected = false
                if (index == position) {
                    groupeTitle.isSelected = true
                }
            }
            titleAdapter.setData2(filteredGroups)
            linearRecyclerLayoutManager2.scrollToPositionWithOffset(
                groupedAdapter.getPositionForGroupHeader(position),
                0
            )
        }

        // 搜索内容
        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            // Filtering runs on every edit, so each keystroke rebuilds filteredGroups and
            // refreshes both lists.
            override fun afterTextChanged(s: Editable?) {
                filterLines(s.toString())
            }
        })
        imgBack.setOnClickListener {
            finish()
        }
    }

    // Renders one group title. The selected row gets a different background, a visible select mark
    // and the selected state on its text view, and unselected rows have these cleared.
    inner class TitleRVAdapter(itemDatas: List<LineGroup>) :
        SimpleAdapter<LineGroup>(itemDatas, com.welraria.bjfy.customer.R.layout.item_lines_title) {
        override fun bindItem(holder: BaseViewHolder, data: LineGroup, position: Int) {
            data.apply {
                if (isSelected) {
                    holder.containerView?.findViewById<TextView>(R.id.tvLinesTitle)!!
                        .setBackgroundColor(Color.parseColor("#FFFFFF"))
                    holder.containerView?.findViewById<ImageView>(R.id.imgSelect)!!.visibility =
                        View.VISIBLE
                } else {
                    holder.containerView?.findViewById<TextView>(R.id.tvLinesTitle)!!
                        .setBackgroundColor(Color.parseColor("#F9F9F9"))
                    holder.containerView?.findViewById<ImageView>(R.id.imgSelect)!!.visibility =
                        View.INVISIBLE
                }
                holder.containerView?.findViewById<TextView>(R.id.tvLinesTitle)!!.isSelected = isSelected
                holder.containerView?.findViewById<TextView>(R.id.tvLinesTitle)!!.text = title
            }
        }
    }
}
