package com.welraria.bjfy.customer.ui.lines

import android.content.Context
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.zd.traveller.xuchang.R

/**
 * 文件描述：线路列表
 */
class LinesGroupedAdapter(context: Context, datas: ArrayList<LineGroup>) :
    GroupedRecyclerViewAdapter(context) {

    var groups = datas

    /**
     * This keeps a reference, not a copy. LinesActivity passes filteredGroups, so later in-place
     * changes show up here.
     */
    fun setGroups(datas: ArrayList<LineGroup>) {
        groups = datas
        c()
    }

    override fun b(): Int {
        return groups.size
    }

    override fun c(i: Int): Int {
        val gradeEntity = groups[i]
        // A group whose lines is null counts as having no children.
        return gradeEntity?.lines?.let {
            it.size ?: 0
        } ?: 0
    }

    override fun d(i: Int): Int {
        return 0
    }

    override fun j(i: Int): Boolean {
        return false
    }

    override fun k(i: Int): Boolean {
        return true
    }

    override fun g(i: Int): Int {
        return R.layout.item_lines_groupe_title
    }

    override fun b(i: Int): Int {
        return R.layout.item_lines
    }

    override fun a(holder: BaseViewHolder?, i: Int) {
    }

    override fun b(holder: BaseViewHolder?, i: Int) {
        val gradeEntity = groups[i]
        holder?.a(R.id.tvGroupName, gradeEntity.title)
    }

    /**
     * The info line joins the start and end route names with "-".
     */
    override fun a(holder: BaseViewHolder?, i: Int, i1: Int) {
        val childEntity = groups[i].lines[i1]
        holder?.a(R.id.tvName, childEntity.name)
        holder?.a(
            R.id.tvInfo,
            "${childEntity.line.startRouteName}-${childEntity.line.endRouteName}"
        )
    }
}
