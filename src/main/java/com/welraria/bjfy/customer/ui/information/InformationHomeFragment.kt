/*
 * Shows four InformationFragment pages, for news types "01" to "04", in a ViewPager kept in step
 * with a tab bar. initData fills fragments first and then calls initViewPager, which needs that
 * list to build the adapter. The page listener moves the tab and restyles the titles, and the tab
 * listener moves the pager. The selected title is 16sp bold and the others are 14sp regular.
 */
package com.welraria.bjfy.customer.ui.information

import android.graphics.Typeface
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.LogUtils
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.welraria.bjfy.customer.base.BaseFragment
import com.welraria.bjfy.customer.base.BaseVPAdapter
import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.view.TabEntity
import com.welraria.bjfy.customer.R
import kotlinx.android.synthetic.main.fragment_information_home.*

class InformationHomeFragment : BaseFragment<BaseViewModel>() {

    // The order must match fragments: title i belongs to the page for type "0(i+1)".
    val tabTitles =
        arrayOf("许昌热点", "公司新闻", "行业动态", "媒体视角")
    val tabEntities = ArrayList<CustomTabEntity>()
    var fragments: MutableList<Fragment> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.fragment_information_home
    }

    override fun initData(savedInstanceState: Bundle?) {
        val topView = flToolbar
        adjustForStatusBar(topView)
        fragments.add(InformationFragment("01"))
        fragments.add(InformationFragment("02"))
        fragments.add(InformationFragment("03"))
        fragments.add(InformationFragment("04"))
        initViewPager()
    }

    fun initViewPager() {
        vp.adapter = BaseVPAdapter(childFragmentManager, fragments)
        // With four pages, a limit of 4 keeps every page alive, so none is destroyed when the user
        // swipes away.
        vp.offscreenPageLimit = 4
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // This keeps the tab indicator in step when the user swipes the pager.
                tl.currentTab = position
                // Highlight the selected tab title, reset the others
                for (i in 0..3) {
                    // The fixed range 0..3 relies on there being exactly four titles.
                    if (i == position) {
                        tl.getTitleView(i).textSize = 16F
                        tl.getTitleView(i).typeface = Typeface.DEFAULT_BOLD
                    } else {
                        tl.getTitleView(i).textSize = 14F
                        tl.getTitleView(i).typeface = Typeface.DEFAULT
                    }
                }
            }
        })

        tabTitles.forEach {
            tabEntities.add(
                TabEntity(
                    it
                )
            )
        }
        tl.setTabData(tabEntities)
        tl.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                LogUtils.d("Fragment", "onTabSelect--$position")
                // Selecting a different page triggers onPageSelected, which then restyles the
                // titles.
                vp.setCurrentItem(position, true)
            }
        })
        // onPageSelected is not called for the starting page, so tab 0 is styled here.
        tl.getTitleView(0).textSize = 16F
        tl.getTitleView(0).typeface = Typeface.DEFAULT_BOLD
    }
}
