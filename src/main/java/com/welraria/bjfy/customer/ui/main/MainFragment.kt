/*
 * Hosts four child fragments in a view pager, with four tab text views kept in step with the
 * visible page. initData styles the status bar and calls setupViews, which builds the fragment
 * list and adapter once and re-collects the tab views from the current view. It then wires the
 * page listener and the tab clicks. Tab clicks, swipes and setCurrentPage all lead to selectTab,
 * the single place that highlights a tab and records currentTab.
 */
package com.welraria.bjfy.customer.ui.main

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.BarUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseFragment
import com.welraria.bjfy.customer.base.BaseVPAdapter
import com.welraria.bjfy.customer.ui.home.HomeFragment
import com.welraria.bjfy.customer.ui.information.InformationHomeFragment
import com.welraria.bjfy.customer.ui.mine.MineFragment
import com.welraria.bjfy.customer.ui.plan.PlanFragment
import com.welraria.bjfy.customer.view.HorizontalCanScrollViewPager

/**
 * Used as offscreenPageLimit, so with four pages every page stays retained once created.
 */
const val TAB_COUNT = 4
class MainFragment : BaseFragment<MainViewModel>() {
    /**
     * Built once per fragment instance, so the child fragments and adapter are reused when the
     * view is recreated.
     */
    private var fragments: MutableList<Fragment>? = null
    private var pageAdapter: BaseVPAdapter? = null
    private val tabViews : MutableList<View> = mutableListOf()
    private var currentTab = 0

    private fun setupViews(){

        if (fragments == null){
            fragments = mutableListOf()
            fragments?.add(HomeFragment())
            fragments?.add(PlanFragment())
            fragments?.add(InformationHomeFragment())
            fragments?.add(MineFragment())
            pageAdapter = BaseVPAdapter(childFragmentManager, fragments!!)
        }

        // Tab views belong to the current view hierarchy, so they are cleared and re-read on each
        // call rather than appended twice.
        tabViews.clear()
        tabViews.add(requireView().findViewById(R.id.tvHome))
        tabViews.add(requireView().findViewById(R.id.tvPlan))
        tabViews.add(requireView().findViewById(R.id.tvMessage))
        tabViews.add(requireView().findViewById(R.id.tvMine))

        // The adapter is attached again on every call because a recreated view has a new pager.
        requireView().findViewById<HorizontalCanScrollViewPager>(R.id.vpMain)?.adapter = pageAdapter
        requireView().findViewById<HorizontalCanScrollViewPager>(R.id.vpMain)?.apply {
            offscreenPageLimit = TAB_COUNT
        }

    }

    override fun getLayoutId(): Int {
       return R.layout.main_fragment
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // 状态栏样式
        BarUtils.transparentStatusBar(requireActivity())
        BarUtils.setStatusBarLightMode(requireActivity(), false)


        setupViews()

        requireView().findViewById<HorizontalCanScrollViewPager>(R.id.vpMain)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // A swipe routes through selectTab so the highlight and currentTab follow the page;
            // its setCurrentItem targets the page already shown.
            override fun onPageSelected(position: Int) {
                when(position){
                    0->selectTab(0)
                    1->selectTab(1)
                    2->selectTab(2)
                    3->selectTab(3)
                    4->selectTab(4)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}

        })

        // currentTab lives on the fragment, so a recreated view reopens the last tab, starting at
        // 0.
        selectTab(currentTab)

        requireView().findViewById<TextView>(R.id.tvHome).setOnClickListener {
            // Tapping Home while already on it scrolls Home to the top; the cast relies on index 0
            // holding the HomeFragment added in setupViews.
            if (currentTab != 0){
                selectTab(0)
            }else{
                (fragments?.get(0) as HomeFragment).scrollToTop()
            }
        }

        requireView().findViewById<TextView>(R.id.tvPlan).setOnClickListener {
            selectTab(1)
        }

        requireView().findViewById<TextView>(R.id.tvMessage).setOnClickListener {
            selectTab(2)
        }

        requireView().findViewById<TextView>(R.id.tvMine).setOnClickListener {
            selectTab(3)
        }
    }

    fun setCurrentPage(position : Int){
        // Jumps without animation; the page listener then calls selectTab, which updates the
        // highlight and currentTab.
        requireView().findViewById<HorizontalCanScrollViewPager>(R.id.vpMain).setCurrentItem(position,false)
    }

    private fun selectTab(position: Int){
        // Only the view at index position is marked selected; for example, position 2 selects the
        // message tab and clears the other three.
        tabViews.forEachIndexed { index, view ->  view.isSelected = position == index}
        requireView().findViewById<HorizontalCanScrollViewPager>(R.id.vpMain).setCurrentItem(position)
        currentTab = position
    }
}
