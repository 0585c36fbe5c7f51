/*
 * Approval screen with two pages, an order page and an approval-detail page, switched either by
 * swiping or by tapping two tab headers. A tab tap only sets the pager's current item. Page
 * changes from either source then reach updateTabs through onPageSelected, which recolours the tab
 * labels and shows the matching indicator, so the header follows the visible page.
 */
package com.welraria.bjfy.customer.ui.officialcar.approve

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.base.BaseVPAdapter
import com.welraria.bjfy.customer.view.HorizontalCanScrollViewPager

class ApproveActivity : BaseActivity<ApproveViewModel>() {
    override fun getLayoutId(): Int = R.layout.activity_official_approve

    override fun initData(savedInstanceState: Bundle?) {
        val flToolbar = findViewById<FrameLayout>(R.id.flToolbar)
        applyStatusBarPadding(flToolbar)
        setStatusBarLightMode(true)
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(::onBackClick)
        findViewById<TextView>(R.id.tv_passed).setOnClickListener(::onPassedClick)
        findViewById<TextView>(R.id.tv_reject).setOnClickListener(::onRejectClick)

        // List order fixes the page indexes: 0 is the order page and 1 the approval detail,
        // matching onOrderTabClick, onApproveTabClick and updateTabs.
        val fragments = ArrayList<Fragment>()
        fragments.add(OfficialOrderFragment())
        fragments.add(ApproveDetailFragment())
        val adapter = BaseVPAdapter(supportFragmentManager, fragments)
        findViewById<HorizontalCanScrollViewPager>(R.id.vp).adapter = adapter
        // With only two pages, a limit of 2 keeps both fragments alive, so switching pages does
        // not rebuild either one.
        findViewById<HorizontalCanScrollViewPager>(R.id.vp).offscreenPageLimit = 2
        findViewById<HorizontalCanScrollViewPager>(R.id.vp).addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                // Runs for swipes and for tab taps alike, since both change the current item.
                override fun onPageSelected(position: Int) {
                    dispatchPageSelected(position)
                }
            })
        findViewById<LinearLayout>(R.id.ll_order).setOnClickListener(::onOrderTabClick)
        findViewById<LinearLayout>(R.id.ll_approve).setOnClickListener(::onApproveTabClick)
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onOrderTabClick(view: View) {
        // Only moves the pager; the page change listener updates the tab styling.
        findViewById<HorizontalCanScrollViewPager>(R.id.vp).currentItem = 0
    }

    private fun onApproveTabClick(view: View) {
        findViewById<HorizontalCanScrollViewPager>(R.id.vp).currentItem = 1
    }

    /**
     * Single entry point for page changes; the listener calls this rather than updateTabs
     * directly.
     */
    private fun dispatchPageSelected(position: Int) {
        updateTabs(position)
    }

    private fun onPassedClick(view: View) {

    }

    private fun onRejectClick(view: View) {

    }

    /**
     * Colours the tab at index i green and the other black45, and shows only the selected tab's
     * indicator; any index other than 0 or 1 changes nothing.
     */
    fun updateTabs(i: Int) {
        when (i) {
            0 -> {
                findViewById<TextView>(R.id.tv_order_detail).setTextColor(resources.getColor(R.color.green))
                findViewById<TextView>(R.id.tv_approve_detail).setTextColor(resources.getColor(R.color.black45))
                findViewById<TextView>(R.id.indicator_order).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.indicator_approve).setVisibility(View.GONE)
            }

            1 -> {
                findViewById<TextView>(R.id.tv_approve_detail).setTextColor(resources.getColor(R.color.green))
                findViewById<TextView>(R.id.tv_order_detail).setTextColor(resources.getColor(R.color.black45))
                findViewById<TextView>(R.id.indicator_approve).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.indicator_order).setVisibility(View.GONE)
            }
        }
    }
}
