/*
 * Shows the bus classes of one line. The line number and name come from the launching intent, and
 * the name becomes the title. The view model's result for that line number fills the list. Each
 * row shows stations, times, class number, a price divided by 100 and an optional discount label.
 * Tapping a row opens the class details screen with that row's class number.
 */
package com.welraria.bjfy.customer.ui.formulatebus.linedetail

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.QueryLineBean
import com.welraria.bjfy.customer.ui.formulatebus.classes.ClassesDetailsActivity
import com.welraria.bjfy.customer.util.DecimalMath
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.getExtraString
import com.zd.corelibrary.ext.setTextIfNotNull
import com.zd.corelibrary.ext.showToast

class LineDetailActivity : BaseActivity<LineDetailViewModel>() {
    /**
     * The list starts empty; rows arrive only when the line detail request succeeds and calls
     * setData.
     */
    private val infoAdapter: InfoRVAdapter by lazy {
        InfoRVAdapter(arrayListOf())
    }
    override fun initData(bundle: Bundle?) {
        val flToolbar: FrameLayout = findViewById(R.id.flToolbar)
        applyStatusBarPadding(flToolbar)
        setStatusBarLightMode(true)

        findViewById<TextView>(R.id.tvTitle).text = lineName

        findViewById<RecyclerView>(R.id.recycler).layoutManager =
            LinearLayoutManager(this@LineDetailActivity)
        findViewById<RecyclerView>(R.id.recycler).adapter = infoAdapter
        // The row's class number is sent under the key "bus_class_no"; data is nullable here, so
        // that extra can be null.
        infoAdapter.setOnItemClickListener { position, data ->
            startActivity(
                Intent(this, ClassesDetailsActivity::class.java)
                    .putExtra("bus_class_no", data?.classNo)
            )
        }

        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
    }
    /**
     * Read lazily on first use, so the intent is not read before it is needed; this value is sent
     * as routeNo in the request.
     */
    private val lineNo by lazy {
        intent.getExtraString("lineNo")
    }
    private val lineName by lazy {
        intent.getExtraString("lineName")
    }
    override fun initListener() {
        viewModel.requestLineDetail(
            lineNo,
            {
                infoAdapter.setData(it)
            },
            {
                // A failure shows only a toast, and the list keeps whatever rows it already had.
                showToast(this@LineDetailActivity, it.message.toString())
            },
        )
    }

    override fun getLayoutId(): Int {
        return com.welraria.bjfy.customer.R.layout.activity_line_detail
    }

    inner class InfoRVAdapter(itemDatas: List<QueryLineBean>?) :
        SimpleAdapter<QueryLineBean>(itemDatas, com.welraria.bjfy.customer.R.layout.item_bus) {
        override fun bindItem(
            holder: BaseViewHolder,
            data: QueryLineBean,
            position: Int,
        ) {
            val itemView = holder.itemView!!
            itemView.findViewById<TextView>(R.id.itemBusStart)
                .setTextIfNotNull(data.startStationName)
            itemView.findViewById<TextView>(R.id.itemBusEnd).setTextIfNotNull(data.endStationName)
            // The price is turned into a string and divided by "100"; a price of 1250 becomes 1250
            // / 100 = 12.5.
            itemView.findViewById<TextView>(R.id.itemBusMoney)
                .setTextIfNotNull(DecimalMath.divide2("${data.price}", "100"))
            itemView.findViewById<TextView>(R.id.itemBusStartTime)
                .setTextIfNotNull(data.classStartTime)
            itemView.findViewById<TextView>(R.id.itemBusEndTime)
                .setTextIfNotNull(data.classArriveTime)
            itemView.findViewById<TextView>(R.id.itemBusNumber).setTextIfNotNull(data.classNo)

            val tvMessage: TextView = itemView.findViewById(R.id.itemBusMessage)
            tvMessage.setTextIfNotNull(data.getDiscountLabel())
            // Visibility is set in both branches because RecyclerView reuses row views. Otherwise
            // a reused row from an item with a label would keep showing it.
            if (data.getDiscountLabel().isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.itemBusMessage).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.itemBusMessage).visibility = View.VISIBLE
            }
        }
    }
}
