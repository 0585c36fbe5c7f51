/*
 * Shows a four-page, non-looping onboarding banner and then opens MainActivity. initData finds the
 * pager and wires the skip text. initListener builds bannerList from bannerImageIds and calls
 * setupBanner, which depends on the pager found in initData; if the pager is still null, the apply
 * block does nothing. Both the skip text and the enter button on the last page call goToMain,
 * which starts MainActivity, stores isGuide as false and finishes.
 */
package com.welraria.bjfy.customer.ui.guide

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SPUtils
import com.welraria.bjfy.customer.MainActivity
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.bean.GuideBannerBean
import com.welraria.bjfy.customer.R
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.holder.ViewHolder

class GuideActivity : BaseActivity<BaseViewModel>() {


    private var bannerViewPager: BannerViewPager<GuideBannerBean, GuideBannerHolder>? = null
    private var bannerList = ArrayList<GuideBannerBean>()
    /**
     * The list order is the page order, and the last entry becomes the page with the enter button.
     */
    private var bannerImageIds: List<Int> =
        arrayListOf(
            R.drawable.icon_guide_three,
            R.drawable.icon_guide_two,
            R.drawable.icon_guide_one,
            R.drawable.icon_guide_four
        )

    /**
     * Binds each page's image, then chooses by position between the dot row with the current dot
     * highlighted and the enter button.
     */
    inner class GuideBannerHolder : ViewHolder<GuideBannerBean> {

        override fun getLayoutId(): Int {
            return R.layout.item_guide
        }

        override fun onBind(
            itemView: View?, data: GuideBannerBean,
            position: Int, size: Int
        ) {
            val tvGo = itemView?.findViewById<TextView>(R.id.tvGo)
            val img = itemView?.findViewById<ImageView>(R.id.img)
            val view1 = itemView?.findViewById<ImageView>(R.id.view1)
            val view2 = itemView?.findViewById<ImageView>(R.id.view2)
            val view3 = itemView?.findViewById<ImageView>(R.id.view3)
            val viewLl = itemView?.findViewById<LinearLayout>(R.id.viewLl)

            img?.setImageResource(data.bannerId)
            // Every bind resets to the dot row with the button hidden, so the button shows only
            // when the last-page branch runs.
            viewLl?.visibility = View.VISIBLE
            tvGo?.visibility = View.GONE
            // Highlight the dot of the current page; the last page shows the enter button instead
            when (position) {
                0 -> {
                    view1?.setBackgroundResource(R.drawable.bg_guide_white)
                    view2?.setBackgroundResource(R.drawable.bg_guide_white_cc)
                    view3?.setBackgroundResource(R.drawable.bg_guide_white_cc)
                }
                1 -> {
                    view1?.setBackgroundResource(R.drawable.bg_guide_white_cc)
                    view2?.setBackgroundResource(R.drawable.bg_guide_white)
                    view3?.setBackgroundResource(R.drawable.bg_guide_white_cc)
                }
                2 -> {
                    view1?.setBackgroundResource(R.drawable.bg_guide_white_cc)
                    view2?.setBackgroundResource(R.drawable.bg_guide_white_cc)
                    view3?.setBackgroundResource(R.drawable.bg_guide_white)
                }
                // Only positions 0 to 3 are handled. A fifth image would match no branch, so its
                // dots would not be styled here and its enter button would stay hidden.
                3 -> {
                    viewLl?.visibility = View.GONE
                    tvGo?.visibility = View.VISIBLE
                }
            }

            // The listener is attached on every page but can only be tapped on the last one, where
            // tvGo is visible.
            tvGo?.setOnClickListener { goToMain() }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_guide
    }

    override fun initData(savedInstanceState: Bundle?) {
        BarUtils.transparentStatusBar(this)

        setStatusBarLightMode(true)

        bannerViewPager = findViewById(R.id.bannerGuide)

        // The skip text leads to MainActivity from any page without paging through.
        findViewById<TextView>(com.welraria.bjfy.customer.R.id.tvJump).setOnClickListener {
            goToMain()
        }
    }


    override fun initListener() {

        // The last guide page is flagged so it can show the enter button
        for ((index, guide) in bannerImageIds.withIndex()) {
            // With four ids, the flag is true only for index 3 (size 4 minus 1).
            val bean = GuideBannerBean(guide, index == bannerImageIds.size - 1)
            bannerList.add(bean)
        }
        // setupBanner runs after the list is filled because create receives bannerList at that
        // point.
        setupBanner()
    }

    private fun setupBanner() {
        bannerViewPager?.apply {
            setPageMargin(0)
            setRoundCorner(0)
            setIndicatorMargin(0, 0, 0, com.zhpan.bannerview.utils.BannerUtils.dp2px(30f))
            setHolderCreator { GuideBannerHolder() }
            setIndicatorSliderColor(Color.parseColor("#20000000"), this@GuideActivity.getResources().getColor(R.color.white))
            // 8 is the value of View.GONE, so the library indicator is hidden and the item
            // layout's own dots serve instead. The indicator color and margin set above are not
            // visible while it stays hidden.
            setIndicatorVisibility(8)
            // With looping off, adapter positions map directly to pages 0 to 3, which the position
            // checks in onBind rely on.
            setCanLoop(false)
            create(bannerList)
        }
    }

    private fun goToMain() {
        startActivity(
            Intent(
                this,
                MainActivity::class.java
            )
        )
        SPUtils.getInstance().put("isGuide", false)
        // Finishing removes the guide from the back stack, so pressing Back in MainActivity does
        // not return here.
        finish()
    }
}
