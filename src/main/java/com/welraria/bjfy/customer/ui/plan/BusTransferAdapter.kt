/*
 * Shows each bus route step as a row with its bus line names. The isFix constructor flag chooses
 * between two row layouts.
 */
package com.welraria.bjfy.customer.ui.plan

import android.view.View
import android.widget.TextView
import com.amap.api.services.route.BusStep
import com.amap.api.services.route.RouteBusLineItem
import com.welraria.bjfy.customer.R.id
import com.welraria.bjfy.customer.util.AMapUtil
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setTextIfNotNull
import com.welraria.bjfy.customer.R

/**
 * 路线方案公交方案适配器
 */
class BusTransferAdapter(mData: List<BusStep>?, isFix: Boolean = false)
    : SimpleAdapter<BusStep>(mData, if (isFix) R.layout.item_bus_plan_fix
    else R.layout.item_bus_plan) {


    override fun bindItem(holder: BaseViewHolder,
                          data: BusStep,
                          position: Int) {

        val busLineNames = joinBusLineNames(data.busLines)

        holder.itemView.findViewById<TextView>(id.planLine).setTextIfNotNull(busLineNames)

        // The connector icon shows on every row except the last. With 4 items, positions 0 to 2
        // show it and position 3 hides it.
        holder.itemView.findViewById<View>(id.planLineIv).visibility =
                if (position < (itemCount - 1)) View.VISIBLE else View.GONE

    }

    fun joinBusLineNames(list: List<RouteBusLineItem>): String {
        // The label is capped at three names. Five lines A to E give "A / B / C等", while three or
        // fewer are all joined.
        return if (list.size > 3) {
            list.subList(0, 3).joinToString(" / ") { AMapUtil.removeParentheses(it.busLineName) } + "等"
        } else {
            list.joinToString(" / ") { AMapUtil.removeParentheses(it.busLineName) }
        }
    }
}
