/*
 * Shows the user's coupons on three ViewPager2 pages kept in step with a TabLayout: usable, used
 * and expired. Selecting a tab maps its index to a request type through toType, and loadCoupons
 * asks CouponViewModel for that type. The reply is mapped back to a page with toTabIndex and
 * stored in CouponBagAdapter, which tracks the loaded pages and shows an error, empty or list
 * state for each one. Each non-empty page gets a CouponBagListAdapter whose styling is keyed on
 * the page index. A successful return from RedeemCouponsActivity clears every page and reloads
 * from the first tab.
 */
package com.welraria.bjfy.customer.ui.coupon.bag

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.ScreenUtils
import com.google.android.material.tabs.TabLayout
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.CouponBean
import com.welraria.bjfy.customer.ui.coupon.redeem.RedeemCouponsActivity
import com.welraria.bjfy.customer.util.DialogFactory
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setDrawableRight
import com.zd.corelibrary.ext.setTextIfNotNull
import com.welraria.bjfy.customer.R
import kotlinx.android.synthetic.main.activity_mine_coupon.*
import kotlinx.android.synthetic.main.item_coupon.*
import kotlinx.android.synthetic.main.layout_coupon_bag_list.*

/**
 * 卡券包界面
 */
class CouponBagActivity : BaseActivity<CouponViewModel>() {
    
    // The order fixes the tab index. Indices 0, 1 and 2 map to request types 1, 3 and 2 via
    // toType, and the same index is the status that CouponBagListAdapter styles by.
    private val tabTitles = arrayListOf(
        "可使用",
        "已使用",
        "已失效"
    )
    
    private val loadingDialog by lazy {
        DialogFactory.createLoadingDialog(this)
    }
    
    override fun getLayoutId(): Int = R.layout.activity_mine_coupon
    
    // Returns early when the dialog is already showing, so overlapping requests don't call show
    // again.
    override fun showLoading() {
        if (loadingDialog.isShowing) {
            return
        }
        loadingDialog.show()
    }
    
    override fun dismissLoading() {
        loadingDialog.dismiss()
    }
    
    // Dismissing before destruction keeps the dialog's window from outliving the activity.
    override fun onDestroy() {
        if (loadingDialog.isShowing) loadingDialog.dismiss()
        super.onDestroy()
    }
    
    override fun initData(savedInstanceState: Bundle?) {
        // The REDEEM_CODE request is matched in onActivityResult to refresh the pages after a
        // redemption.
        tv_redeem.setOnClickListener {
            startActivityForResult(
                Intent(this, RedeemCouponsActivity::class.java),
                REDEEM_CODE
            )
        }
        
        tabTitles.forEach {
            tl_coupon_status.addTab(tl_coupon_status.newTab().setText(it))
        }
        
        tl_coupon_status.addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                    // do nothing
                }
                
                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    // do nothing
                }
                
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // A null tab falls back to the first page.
                    val tabIndex = if (tab == null) 0 else tab.position
                    selectedType = tabIndex.toType()
                    vp_coupon_bag.setCurrentItem(tabIndex, true)
                    // Fetches only for a page that has never been loaded or whose last fetch
                    // failed (null list). A page that is already loaded, even an empty one, is
                    // shown again without a new request.
                    if (mAdapter?.isTabPending(tabIndex) == true || mAdapter?.isTabDataMissing(tabIndex) == true) {
                        loadCoupons()
                    }
                }
            }
        )
        mAdapter = CouponBagAdapter()
        // The page index passed in is not used; the reload is for whatever selectedType currently
        // holds.
        mAdapter!!.setRetryListener {
            loadCoupons()
        }
        vp_coupon_bag.apply {
            adapter = mAdapter
        }

        vp_coupon_bag.registerOnPageChangeCallback(
                object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        // Skips select() when the tab already matches, as when the page change
                        // came from onTabSelected's own setCurrentItem.
                        if (tl_coupon_status.selectedTabPosition != position) {
                            tl_coupon_status.getTabAt(position)?.select()
                        }
                    }
                })

        //禁止页面滑动的时候出现阴影
        vp_coupon_bag.getChildAt(0).overScrollMode = View.OVER_SCROLL_NEVER
        
        // TabLayout selects the first tab as it is added, so this select() reports a reselect
        // rather than onTabSelected. The first request therefore comes from loadCoupons in
        // initListener, and selectedType is set directly here.
        selectedType = 0.toType()
        tl_coupon_status.getTabAt(0)?.select()
    }

    // Inverse of toType: type 1 gives tab 0, type 3 gives tab 1 and type 2 gives tab 2. Any other
    // type falls back to tab 0.
    private fun Int.toTabIndex(): Int {
        return when (this) {
            1 -> 0
            3 -> 1
            2 -> 2
            else -> 0
        }
    }

    // For example, tab 1 gives type 3. Any index outside 0..2 gives 0.
    private fun Int.toType(): Int {
        return when (this) {
            0 -> 1
            1 -> 3
            2 -> 2
            else -> 0
        }
    }

    override fun initListener() {
        loadCoupons()
    }
    
    /**
     * 获取卡券列表
     */
    private fun loadCoupons() {
        // Both callbacks map the type captured when the request was sent to a tab, not the type
        // selected when the response arrives.
        val requestedType = selectedType
        // The three nulls leave useType, couponsChannel and bankCode unset. On failure the page is
        // set to null, so it shows the error state and is fetched again on its next selection. The
        // toast shows code:message, centred and moved down a quarter of the screen height.
        viewModel.requestCoupons(requestedType, null,
            null, null, onSuccess = {
                val tabIndex = requestedType.toTabIndex()
                mAdapter?.setTabData(tabIndex, it)
            },
            onFailed = {
                val tabIndex = requestedType.toTabIndex()
                mAdapter?.setTabData(tabIndex, null)
                val toast = Toast.makeText(applicationContext, "${it.code}:${it.message}", Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4)
                toast.show()
            })
    }
    
    // 当前选中的卡券类型
    var selectedType = 0
    
    /**
     * 自定义分页适配器
     */
    inner class CouponBagAdapter :
        SimpleAdapter<MutableList<CouponBean>?>(
            arrayListOf(arrayListOf(), arrayListOf(), arrayListOf()),
            R.layout.layout_coupon_bag_list
        ) {

        /**
         * Tab indices that have had a reply, success or failure. A page not in this list is
         * pending and shows only the plain content state.
         */
        private val loadedTabs = mutableListOf<Int>()
        private var retryListener: ((Int) -> Unit)? = null

        fun isTabPending(tabIndex: Int): Boolean {
            return !loadedTabs.contains(tabIndex)
        }

        fun isTabDataMissing(tabIndex: Int): Boolean {
            // True only after a failed fetch, because pages start as empty lists.
            return data?.get(tabIndex) == null
        }

        /**
         * Replaces the page's list, marks the page as loaded and rebinds only that page. A null
         * list records a failed fetch.
         */
        fun setTabData(tabIndex: Int, list: MutableList<CouponBean>?) {
            (data as MutableList<MutableList<CouponBean>?>)[tabIndex] = list
            if (isTabPending(tabIndex)) {
                loadedTabs.add(tabIndex)
            }
            notifyItemChanged(tabIndex)
        }

        /**
         * Passes the stored list, which may be null, straight to bindItem.
         */
        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            bindItem(holder, data?.get(position), position)
        }

        override fun bindItem(holder: BaseViewHolder, item: MutableList<CouponBean>?, position: Int) {
            // Pending pages show the content state without setting up the inner RecyclerView.
            if (isTabPending(position)) {
                holder.msv_coupon_bag.viewState = MultiStateView.ViewState.CONTENT
                return
            }
            when {
                item == null -> {
                    holder.msv_coupon_bag.viewState = MultiStateView.ViewState.ERROR
                    // The retry listener is looked up at click time, so a listener set later still
                    // applies.
                    holder.msv_coupon_bag.getView(MultiStateView.ViewState.ERROR)
                        ?.findViewById<Button>(R.id.retry)
                        ?.setOnClickListener { getRetryListener()?.invoke(position) }
                }
                item.isNotEmpty() -> {
                    holder.msv_coupon_bag.viewState = MultiStateView.ViewState.CONTENT
                    holder.rv_coupon_bag.apply {
                        // The page position doubles as the coupon status: 0 usable, 1 used, 2
                        // expired.
                        adapter = CouponBagListAdapter(item, position)
                    }
                }
                else -> {
                    holder.msv_coupon_bag.viewState = MultiStateView.ViewState.EMPTY
                }
            }
        }

        /**
         * Empties each list in place and forgets which pages were loaded, so every page is pending
         * again and is fetched when it is selected.
         */
        fun clearData() {
            loadedTabs.clear()
            data?.forEach { it?.clear() }
            notifyDataSetChanged()
        }

        fun setRetryListener(listener: (Int) -> Unit) {
            retryListener = listener
        }

        fun getRetryListener(): ((Int) -> Unit)? {
            return retryListener
        }
    }
    
    /**
     * 卡券列表
     */
    inner class CouponBagListAdapter(
        couponList: MutableList<CouponBean>,
        val status: Int
    ) :
        SimpleAdapter<CouponBean>(couponList, R.layout.item_coupon) {
        override fun bindItem(holder: BaseViewHolder, item: CouponBean, position: Int) {
            holder.ll_coupon_bg.setStyle(status)
            // Only expired coupons (status 2) use the second divider drawable.
            if (status == 2) {
                holder.v_coupon_bag_line.setImageResource(R.drawable.bg_coupon_bag_line2)
            } else {
                holder.v_coupon_bag_line.setImageResource(R.drawable.bg_coupon_bag_line)
            }
            
            // Usable coupons hide the status label. Used coupons show red "已使用" and expired
            // coupons show grey "已失效".
            holder.tv_coupon_status.visibility =
                if (status == 0) View.GONE else View.VISIBLE
            holder.tv_coupon_status.setTextColor(Color.parseColor(if (status == 1) "#FB6D6F" else "#40000000"))
            holder.tv_coupon_status.text =
                if (status == 1) "已使用" else "已失效"
            
            holder.tv_coupon_name.setTextIfNotNull(item.couponsName)
            holder.tv_valid_period.setTextIfNotNull(
                "有效期${item.validityDateStart ?: "--"}至${item.validityDateEnd ?: "--"}"
            )
            holder.tv_rule_content.setTextIfNotNull(item.useDesc ?: "--")
            
            // A tap toggles the rule text and flips the arrow icon to match.
            holder.ll_coupon_bg.setOnClickListener {
                val view = holder.tv_rule_content
                if (view.visibility == View.VISIBLE) {
                    holder.tv_rule_content.visibility = View.GONE
                    holder.tv_rule.setDrawableRight(R.drawable.icon_plan_bus_jt)
                } else {
                    holder.tv_rule_content.visibility = View.VISIBLE
                    holder.tv_rule
                        .setDrawableRight(R.drawable.icon_plan_bus_jt_top)
                }
            }
        }
    }

    // Set in initData. Callbacks reach it through safe calls.
    var mAdapter: CouponBagAdapter? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // selectedType is set by hand because selecting the already-current first tab does not run
        // onTabSelected. All pages are then cleared, and initListener fetches type 1 again.
        if (resultCode == Activity.RESULT_OK && requestCode == REDEEM_CODE) {
            selectedType = 0.toType()
            tl_coupon_status.getTabAt(0)?.select()
            mAdapter?.clearData()
            initListener()
        }
    }
    companion object {
        /**
         * Matched against requestCode in onActivityResult.
         */
        private const val REDEEM_CODE: Int = 1001
    }
}
