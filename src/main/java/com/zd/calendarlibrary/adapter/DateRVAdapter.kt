/*
 * Renders the day cells of one month in a grid. dates stays null, and the item count stays zero,
 * until selectMonth loads a month's list from the delegate. Each bind then styles the cell by its
 * type and hands it to delegate.onBindDate for further changes. Each bind also stores the entity
 * and position as view tags, which the holder's click listener reads back and forwards to
 * delegate.onDateClick.
 */
package com.zd.calendarlibrary.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zd.calendarlibrary.R
import com.zd.calendarlibrary.adapter.datedelegate.CalendarDelegate
import com.zd.calendarlibrary.entity.DateEntity
import com.zd.calendarlibrary.entity.MonthEntity

open class DateRVAdapter(private val context: Context, private val delegate: CalendarDelegate) :
    RecyclerView.Adapter<DateRVAdapter.DateViewHolder>() {

    // 不在区间内的日期字体颜色
    private var otherTextColor: Int = 0
    // 在区间内的日期字体颜色
    private var dayTextColor: Int = 0

    private var dates: List<DateEntity>? = null

    init {

        dayTextColor = ContextCompat.getColor(context, R.color.black_2c)
        otherTextColor = ContextCompat.getColor(context, R.color.black_cc)

    }

    inner class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        val dateText: TextView = itemView.findViewById(R.id.tv_date)
        val background: View = itemView.findViewById(R.id.vBg)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            val data = v.getTag(R.id.tag_data) as DateEntity
            val pos = v.getTag(R.id.tag_pos) as Int
            delegate.onDateClick(data, pos)
        }
    }

    override fun getItemCount(): Int = dates?.size ?: 0

    /**
     * 根据MonthList里面某一个item进行每一个月份的选择
     */
    open fun selectMonth(index: Int) {
        // index must be a valid position in delegate.months, and that element must be a
        // MonthEntity, or the cast throws.
        dates = (delegate.months[index] as MonthEntity).dates
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DateViewHolder {
        return DateViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_date, parent, false)
        )
    }

    override fun onBindViewHolder(holder: DateViewHolder, position: Int) {
        // Binding only happens when getItemCount is above zero, and that requires selectMonth to
        // have set dates.
        val data = dates!![position]
        holder.itemView.setTag(R.id.tag_data, data)
        holder.itemView.setTag(R.id.tag_pos, position)

        val day = data.day.toString()

        // Types other than 0, 1 and 4 set nothing here, so such a recycled cell keeps its previous
        // text, color and clickability unless onBindDate changes them.
        when (data.type) {

            0 -> {
                holder.itemView.isClickable = true
                holder.dateText.text = day
                holder.dateText.setTextColor(dayTextColor)
            }
            // 空白占位的日期不显示文字且不可点击
            1 -> {
                holder.dateText.text = ""
                holder.itemView.isClickable = false
            }

            4 -> {
                holder.itemView.isClickable = false
                holder.dateText.text = day
                holder.dateText.setTextColor(otherTextColor)
            }

        }

        //紧跟上面的change执行，每一个特殊日期的特殊操作，使用代理对象就可以绕过当前代码，直接在展示层调用了
        delegate.onBindDate(data, holder, position)

    }


}
