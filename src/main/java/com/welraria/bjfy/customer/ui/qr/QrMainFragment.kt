/*
 * Hosts two bus QR pages in a ViewPager whose position is kept in step with the tab layout tl.
 * initData appends the regular and custom QR fragments, then setupViewPager builds the adapter and
 * the tabs. The order of titles must match the order of fragments, because a tab position is used
 * directly as a page index.
 */
package com.welraria.bjfy.customer.ui.qr

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.LogUtils
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.welraria.bjfy.customer.base.BaseFragment
import com.welraria.bjfy.customer.base.BaseVPAdapter
import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.ui.qr.bus.QrFragment
import com.welraria.bjfy.customer.ui.qr.custom.CustomQrFragment
import com.welraria.bjfy.customer.view.TabEntity
import com.welraria.bjfy.customer.R
import kotlinx.android.synthetic.main.fragment_qr_main.*

class QrMainFragment : BaseFragment<BaseViewModel>() {

    val titles = arrayOf("常规公交", "定制公交")

    // Both lists are only appended to, so running initData or setupViewPager a second time would
    // add duplicate pages and tabs.
    val tabEntries = ArrayList<CustomTabEntity>()

    var fragments: MutableList<Fragment> = ArrayList()

    override fun getLayoutId(): Int = R.layout.fragment_qr_main

    override fun initData(savedInstanceState: Bundle?) {
        adjustForStatusBar(view1)
        fragments.add(QrFragment())
        fragments.add(CustomQrFragment())
        setupViewPager()
    }

    fun setupViewPager() {
        vp.adapter = BaseVPAdapter(childFragmentManager, fragments)
        // With only two pages, a limit of 2 keeps both fragments alive while the other one is
        // shown.
        vp.offscreenPageLimit = 2 // 设置缓存的页面数量

        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
                // 设置vp滑动监听
            }

            // Updates the selected tab when the user swipes to a page.
            override fun onPageSelected(p0: Int) {
                tl.setCurrentTab(p0)
            }

            override fun onPageScrollStateChanged(p0: Int) {
                // 滚动状态改变监听
            }

        })

        titles.forEach {
            tabEntries.add(TabEntity(it))
        }
        tl.setTabData(tabEntries)
        tl.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                LogUtils.d("Fragment", "onTabSelect--$position")
                // Moves the page when a tab is tapped, which also fires onPageSelected above and
                // sets the same tab again.
                vp.setCurrentItem(position, true) // tab改变，vp跟着改变
            }

            override fun onTabReselect(position: Int) {
                // 二次点击tab的监听
            }
        })
    }
}
