/*
 * Lists the coupons the user may apply and returns the choice to the activity that opened this
 * screen through start with request code 1001. Coupons are requested from CouponViewModel on every
 * onResume, using the channel and bank code from the intent. A MultiStateView switches between the
 * empty, content and error states from that result. The use button on a row goes through the
 * adapter's itemClickListener to returnSelectedCoupon. The no-coupon text returns RESULT_OK with
 * no data, and tapping a coupon card shows or hides its rule text.
 */
package com.welraria.bjfy.customer.ui.coupon.select

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.CouponBean
import com.welraria.bjfy.customer.ui.coupon.bag.CouponViewModel
import com.welraria.bjfy.customer.view.CouponBagItemView
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setDrawableRight
import com.zd.corelibrary.ext.setTextIfNotNull
import com.zd.corelibrary.network.ApiException

class SelectCouponActivity : BaseActivity<CouponViewModel>() {

    /**
     * Set in initListener; the safe call in loadCoupons skips binding while it is still null.
     */
    private var couponAdapter: CouponAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_select_coupon
    }

    override fun initListener() {
        val rvCouponList = findViewById<RecyclerView>(R.id.rv_coupon_list)
        rvCouponList.layoutManager = LinearLayoutManager(this)
        couponAdapter = CouponAdapter().also {
            rvCouponList.adapter = it
        }

        // Only the use button reaches this listener, and a null bean is ignored.
        couponAdapter!!.itemClickListener = { _, _, bean ->
            bean?.let(::returnSelectedCoupon)
        }
    }

    private fun loadCoupons() {
        // When an extra is missing, getStringExtra gives null and that null is passed on as it is.
        viewModel.requestCoupons(
            1,
            "02",
            intent.getStringExtra("coupon_channel"),
            intent.getStringExtra("coupon_bank_code"),
            {
                // A null list is not treated as empty: it takes the content branch and reaches
                // setData2 as null.
                if (it?.isEmpty() == true) {
                    findViewById<MultiStateView>(R.id.msv_select_coupon).viewState =
                        MultiStateView.ViewState.EMPTY
                } else {
                    findViewById<MultiStateView>(R.id.msv_select_coupon).viewState =
                        MultiStateView.ViewState.CONTENT

                    couponAdapter?.setData2(it)
                }
            },
            { it: ApiException ->
                findViewById<MultiStateView>(R.id.msv_select_coupon).viewState =
                    MultiStateView.ViewState.ERROR

                // The retry listener is attached each time the error state is shown and re-runs
                // the same request with the same extras.
                findViewById<MultiStateView>(R.id.msv_select_coupon).getView(
                    MultiStateView.ViewState.ERROR
                )?.findViewById<Button>(R.id.retry)?.setOnClickListener { loadCoupons() }


                Toast.makeText(
                    applicationContext,
                    "${it.code}:${it.message}", Toast.LENGTH_SHORT
                ).apply {
                    setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4)
                }.show()
            }
        )
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume gives the first load and also refreshes the list after the
        // user comes back from another screen.
        loadCoupons()
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_unuse).setOnClickListener(::onNoCouponClick)
    }

    private fun onNoCouponClick(view: View) {
        // Returning RESULT_OK with no Intent lets the caller tell "no coupon" apart from a chosen
        // one by the missing "coupon" extra.
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun returnSelectedCoupon(couponBean: CouponBean) {
        // The bean can go into putExtra only because CouponBean is Serializable or Parcelable,
        // since no other putExtra overload takes it.
        setResult(
            Activity.RESULT_OK,
            Intent().putExtra("coupon", couponBean)
        )
        finish()
    }

    /**
     * Binds each coupon row, showing "--" for a missing name, start date, end date or rule text,
     * and routes the row's use button to itemClickListener.
     */
    private inner class CouponAdapter : SimpleAdapter<CouponBean>(
        null, R.layout.item_coupon_select
    ) {

        var itemClickListener: ((Int, View, CouponBean?) -> Unit)? = null

        override fun bindItem(holder: BaseViewHolder, item: CouponBean, position: Int) {
            holder.itemView.findViewById<CouponBagItemView>(R.id.ll_coupon_bg).setStyle(0)

            holder.itemView.findViewById<TextView>(R.id.tv_coupon_name)
                .setTextIfNotNull(item.couponsName ?: "--")

            holder.itemView.findViewById<TextView>(R.id.tv_valid_period)
                .setTextIfNotNull(
                    "有效期${item.validityDateStart ?: "--"}至${item.validityDateEnd ?: "--"}"
                )

            holder.itemView.findViewById<TextView>(R.id.tv_rule_content)
                .setTextIfNotNull(item.useDesc ?: "--")

            // The listeners capture holder and position at bind time; the toggle finds its views
            // through holder, so it acts on the row it was bound to.
            holder.itemView.findViewById<CouponBagItemView>(R.id.ll_coupon_bg)
                .setOnClickListener { onRuleToggleClick(holder, it) }
            holder.itemView.findViewById<TextView>(R.id.tv_use_coupon)
                .setOnClickListener { onUseClick(position, item, it) }
        }

        private fun onRuleToggleClick(holder: BaseViewHolder, view: View) {
            val tvRuleContent = holder.itemView.findViewById<TextView>(R.id.tv_rule_content)
            // The current visibility decides the toggle: visible rule text is hidden and the arrow
            // icon is swapped, otherwise the reverse happens.
            if (tvRuleContent.visibility == View.VISIBLE) {
                tvRuleContent.visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_rule)
                    .setDrawableRight(R.drawable.icon_plan_bus_jt)
            } else {
                tvRuleContent.visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_rule)
                    .setDrawableRight(R.drawable.icon_plan_bus_jt_top)
            }
        }

        private fun onUseClick(position: Int, item: CouponBean, view: View) {
            // The listener set in initListener ignores position and view and uses only the item.
            itemClickListener?.invoke(position, view, item)
        }
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, couponType: String, bankCode: String) {
            // The result comes back to the calling activity's onActivityResult under request code
            // 1001.
            activity.startActivityForResult(
                Intent(activity, SelectCouponActivity::class.java)
                    .putExtra("coupon_channel", couponType)
                    .putExtra("coupon_bank_code", bankCode),
                1001
            )
        }
    }
}
