/*
 * Hosts three balance-detail list pages in a ViewPager under a CommonTabLayout and keeps the two
 * in step. initData creates one BalanceDetailInfoFragment per tab with type "0", "1" and "2", then
 * calls initViewPager to wire the adapter and both listeners. Swiping selects and bolds the
 * matching tab, and tapping a tab scrolls the pager. The fragment list and the tab titles must
 * keep the same length and order, because they share positions.
 */
package com.welraria.bjfy.customer.ui.account.balanceDetail

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.LogUtils
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.base.BaseVPAdapter
import com.welraria.bjfy.customer.view.TabEntity

class BalanceDetailActivity : BaseActivity<BalanceDetailViewModel>() {
    /**
     * Titles for the three tabs, indexed the same way as fragments.
     */
    private val tabTitles = arrayOf("全部", "收入", "支出")
    private val tabItems = ArrayList<CustomTabEntity>()
    private val fragments: MutableList<Fragment> = mutableListOf<Fragment>()

    override fun getLayoutId() =
        com.welraria.bjfy.customer.R.layout.activity_balance_detail

    override fun initData(savedInstanceState: Bundle?) {
        applyStatusBarPadding(findViewById<FrameLayout>(R.id.flToolbar))
        setStatusBarLightMode(true)
        // Position i in this list is shown under tab i, so the type strings follow the tab order.
        fragments.add(BalanceDetailInfoFragment("0"))
        fragments.add(BalanceDetailInfoFragment("1"))
        fragments.add(BalanceDetailInfoFragment("2"))
        initViewPager()
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this::onBackClick)
    }

    fun initViewPager() {
        findViewById<ViewPager>(R.id.vp).adapter = BaseVPAdapter(supportFragmentManager, fragments)
        // With three pages, a limit of 3 keeps both other pages within range of the current one,
        // so they are not destroyed when swiping.
        findViewById<ViewPager>(R.id.vp).offscreenPageLimit = 3
        findViewById<ViewPager>(R.id.vp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                findViewById<CommonTabLayout>(R.id.tl).currentTab = position
                // Bolds only the selected title and resets the rest; the bound 3 matches the
                // number of tabs.
                for (i in 0 until 3){
                    if (i == position){
                        findViewById<CommonTabLayout>(R.id.tl).getTitleView(i).setTypeface(
                            Typeface.DEFAULT_BOLD)
                    }else{
                        findViewById<CommonTabLayout>(R.id.tl).getTitleView(i).setTypeface(
                            Typeface.DEFAULT)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        for (tab in tabTitles) {
            tabItems.add(TabEntity(tab))
        }
        findViewById<CommonTabLayout>(R.id.tl).setTabData(tabItems)
        findViewById<CommonTabLayout>(R.id.tl).setOnTabSelectListener(object :
            OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                LogUtils.d("Fragment", "onTabSelect--$position")
                // Smooth-scrolls to the tapped page, which fires onPageSelected above and bolds
                // its title.
                findViewById<ViewPager>(R.id.vp).setCurrentItem(position, true)
            }

            override fun onTabReselect(position: Int) {}

        })
        // onPageSelected is not called for the starting page, so the first title is bolded here by
        // hand.
        findViewById<CommonTabLayout>(R.id.tl).getTitleView(0).setTypeface(Typeface.DEFAULT_BOLD)
    }

    override fun initListener() {

    }

    private fun onBackClick(view: View) {
        finish()
    }
}
