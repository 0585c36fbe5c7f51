/*
 * Adapts the line groups to a grouped RecyclerView. Each group is a header showing its title,
 * followed by one row per line with its name and its startRouteName and endRouteName joined by a
 * hyphen, and no group has a footer. The library supplies group and child positions, which index
 * whatever list setGroups last gave it.
 */
package com.welraria.bjfy.customer.ui.lines

import android.content.Context
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.welraria.bjfy.customer.R

/**
 * 文件描述：线路列表
 */
class LinesGroupedAdapter(context: Context, datas: ArrayList<LineGroup>) :
    GroupedRecyclerViewAdapter(context) {

    private var groups = datas

    /**
     * Swaps the list reference and refreshes the whole view. The activity passes the same list it
     * changes in place, so this call is what makes those changes visible.
     */
    fun setGroups(datas: ArrayList<LineGroup>) {
        groups = datas
        notifyDataChanged()
    }

    override fun getGroupCount(): Int {
        return groups.size
    }

    override fun getChildrenCount(i: Int): Int {
        val gradeEntity = groups[i]
        // Null lines count as zero children.
        return gradeEntity?.lines?.let {
            it.size ?: 0
        } ?: 0
    }

    override fun getFooterLayout(i: Int): Int {
        return 0
    }

    override fun hasFooter(i: Int): Boolean {
        return false
    }

    override fun hasHeader(i: Int): Boolean {
        return true
    }

    override fun getHeaderLayout(i: Int): Int {
        return R.layout.item_lines_groupe_title
    }

    override fun getChildLayout(i: Int): Int {
        return R.layout.item_lines
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder?, i: Int) {
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder?, i: Int) {
        val gradeEntity = groups[i]
        holder?.setText(R.id.tvGroupName, gradeEntity.title)
    }

    override fun onBindChildViewHolder(holder: BaseViewHolder?, i: Int, i1: Int) {
        val childEntity = groups[i].lines[i1]
        holder?.setText(R.id.tvName, childEntity.name)
        holder?.setText(
            R.id.tvInfo,
            "${childEntity.line.startRouteName}-${childEntity.line.endRouteName}"
        )
    }
}
