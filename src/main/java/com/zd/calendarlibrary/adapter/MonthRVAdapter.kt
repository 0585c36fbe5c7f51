/*
 * Shows one row per month: a title and a nested seven-column grid driven by its own DateRVAdapter.
 * Binding a row passes the row position to selectMonth, which looks up delegate.months by that
 * index, so positions in this adapter must line up with the delegate's list.
 */
package com.zd.calendarlibrary.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zd.calendarlibrary.R
import com.zd.calendarlibrary.adapter.datedelegate.CalendarDelegate
import com.zd.calendarlibrary.entity.MonthEntity

open class MonthRVAdapter(private val context: Context, private val delegate: CalendarDelegate) :
    RecyclerView.Adapter<MonthRVAdapter.MonthViewHolder>() {

    /**
     * The list reference is read once at construction, so if delegate.months is later reassigned,
     * this adapter keeps counting the old list.
     */
    private var months: List<MonthEntity>? = delegate.months

    inner class MonthViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_cal_title)
        val calendarView: RecyclerView = itemView.findViewById(R.id.rv_cal)
        /**
         * Seven columns, so the date cells wrap into rows of seven.
         */
        val layoutManager: GridLayoutManager = GridLayoutManager(this@MonthRVAdapter.context, 7)
        val dateAdapter = DateRVAdapter(this@MonthRVAdapter.context, delegate)

        init {
            calendarView.layoutManager = layoutManager
            calendarView.adapter = dateAdapter
        }
    }

    override fun getItemCount(): Int = months?.size ?: 0

    override fun onBindViewHolder(holder: MonthViewHolder, position: Int) {
        val month = months!![position]
        holder.titleView.text = month.title
        holder.dateAdapter.selectMonth(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthViewHolder {
        return MonthViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_calendar, parent, false)
        )
    }

}
