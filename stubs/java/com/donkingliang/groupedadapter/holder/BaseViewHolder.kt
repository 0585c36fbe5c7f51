// Stand-in for GroupedRecyclerViewAdapter 2.x's holder.BaseViewHolder: a ViewHolder with cached view lookup.
package com.donkingliang.groupedadapter.holder

import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val views = SparseArray<View>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> get(viewId: Int): T {
        var view = views.get(viewId)
        if (view == null) {
            view = itemView.findViewById(viewId)
            views.put(viewId, view)
        }
        return view as T
    }

    fun setText(viewId: Int, text: CharSequence?): BaseViewHolder {
        get<TextView>(viewId).text = text
        return this
    }
}
