// Stand-in for GroupedRecyclerViewAdapter 2.x: a RecyclerView adapter laying out groups as header, children, footer.
package com.donkingliang.groupedadapter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.donkingliang.groupedadapter.holder.BaseViewHolder

abstract class GroupedRecyclerViewAdapter(protected val mContext: Context) : RecyclerView.Adapter<BaseViewHolder>() {

    fun interface OnChildClickListener {
        fun onChildClick(adapter: GroupedRecyclerViewAdapter, holder: BaseViewHolder, groupPosition: Int, childPosition: Int)
    }

    private var childClickListener: OnChildClickListener? = null

    abstract fun getGroupCount(): Int
    abstract fun getChildrenCount(groupPosition: Int): Int
    abstract fun hasHeader(groupPosition: Int): Boolean
    abstract fun hasFooter(groupPosition: Int): Boolean
    abstract fun getHeaderLayout(viewType: Int): Int
    abstract fun getFooterLayout(viewType: Int): Int
    abstract fun getChildLayout(viewType: Int): Int
    abstract fun onBindHeaderViewHolder(holder: BaseViewHolder?, groupPosition: Int)
    abstract fun onBindFooterViewHolder(holder: BaseViewHolder?, groupPosition: Int)
    abstract fun onBindChildViewHolder(holder: BaseViewHolder?, groupPosition: Int, childPosition: Int)

    fun setOnChildClickListener(listener: OnChildClickListener) {
        childClickListener = listener
    }

    fun notifyDataChanged() = notifyDataSetChanged()

    private fun groupSize(g: Int) = (if (hasHeader(g)) 1 else 0) + getChildrenCount(g) + (if (hasFooter(g)) 1 else 0)

    /** The group and the index inside it (header first) of an adapter position, or null. */
    private fun locate(position: Int): IntArray? {
        if (position < 0) return null
        var start = 0
        for (g in 0 until getGroupCount()) {
            val size = groupSize(g)
            if (position < start + size) return intArrayOf(g, position - start)
            start += size
        }
        return null
    }

    override fun getItemCount(): Int = (0 until getGroupCount()).sumOf { groupSize(it) }

    override fun getItemViewType(position: Int): Int {
        val (g, i) = locate(position) ?: return TYPE_CHILD
        return when {
            hasHeader(g) && i == 0 -> TYPE_HEADER
            hasFooter(g) && i == groupSize(g) - 1 -> TYPE_FOOTER
            else -> TYPE_CHILD
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val layout = when (viewType) {
            TYPE_HEADER -> getHeaderLayout(viewType)
            TYPE_FOOTER -> getFooterLayout(viewType)
            else -> getChildLayout(viewType)
        }
        return BaseViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val (g, i) = locate(position) ?: return
        when (getItemViewType(position)) {
            TYPE_HEADER -> onBindHeaderViewHolder(holder, g)
            TYPE_FOOTER -> onBindFooterViewHolder(holder, g)
            else -> {
                onBindChildViewHolder(holder, g, i - if (hasHeader(g)) 1 else 0)
                // Only child rows report taps here; the library also reports header and footer
                // taps through their own click listeners.
                holder.itemView.setOnClickListener {
                    val (cg, ci) = locate(holder.adapterPosition) ?: return@setOnClickListener
                    childClickListener?.onChildClick(this, holder, cg, ci - if (hasHeader(cg)) 1 else 0)
                }
            }
        }
    }

    fun getGroupPositionForPosition(position: Int): Int = locate(position)?.get(0) ?: -1

    fun getPositionForGroupHeader(groupPosition: Int): Int {
        if (groupPosition < 0 || groupPosition >= getGroupCount() || !hasHeader(groupPosition)) return -1
        return (0 until groupPosition).sumOf { groupSize(it) }
    }

    companion object {
        const val TYPE_HEADER = 1
        const val TYPE_FOOTER = 2
        const val TYPE_CHILD = 3
    }
}
