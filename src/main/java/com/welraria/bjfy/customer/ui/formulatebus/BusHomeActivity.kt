/*
 * A bus home screen that shows a banner carousel, a list of bus lines near the user, start and end
 * address pickers and a first-run guide. After the views are wired, a single location fix drives
 * the line query through the view model, and the result decides which of three panels (list, no
 * data, no GPS) is visible. The start and end choices live in selectedAddresses under "bus_start"
 * and "bus_end". They are filled by the location fix, by search results returned with request
 * codes 101 and 102, and by swapping, and the search opens only when both are set. The guide chain
 * runs sponsor tip, then first line item, then the "about" button, and is shared through the
 * companion flag and a stored preference.
 */
package com.welraria.bjfy.customer.ui.formulatebus

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.Address
import com.welraria.bjfy.customer.net.bean.Banner
import com.welraria.bjfy.customer.net.bean.QueryLineBean
import com.welraria.bjfy.customer.ui.formulatebus.classes.ClassesDetailsActivity
import com.welraria.bjfy.customer.ui.formulatebus.collect.CollectActivity
import com.welraria.bjfy.customer.ui.formulatebus.search.BusSearchActivity
import com.welraria.bjfy.customer.ui.formulatebus.search.result.BusResultActivity
import com.welraria.bjfy.customer.ui.formulatebus.submit.SubmitLineCustomizeActivity
import com.welraria.bjfy.customer.ui.h5.WebActivity
import com.welraria.bjfy.customer.util.ActivityHelper
import com.welraria.bjfy.customer.util.CoordinateTransform
import com.welraria.bjfy.customer.util.DecimalMath
import com.welraria.bjfy.customer.util.GuideHelper
import com.welraria.bjfy.customer.util.LocationHelper
import com.welraria.bjfy.customer.view.CornerImageView
import com.welraria.bjfy.customer.view.guide.GuideTip
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setTextIfNotNull
import com.zd.corelibrary.ext.showToast
import com.zhpan.bannerview.BannerViewPager

import java.io.Serializable

class BusHomeActivity : BaseActivity<BusHomeViewModel>() {

    /**
     * Created in initListener and null before that, so every use goes through a safe call.
     */
    private var infoAdapter: InfoRVAdapter? = null
    /**
     * Values may be null, because a swap can copy a missing entry across. openResult sends the
     * whole map to BusResultActivity.
     */
    val selectedAddresses = mutableMapOf<String, Address?>()
    /**
     * Null until initData looks it up. setupBannerPager returns early while it is still null.
     */
    private var bannerPager: BannerViewPager<Banner, BannerHolder>? = null
    /**
     * Starts with a single placeholder whose url is "#". It is replaced only by a non-empty fetch
     * result, so the carousel never gets an empty list.
     */
    private var banners = arrayListOf(
        Banner(
            "#",
            "",
            "",
            R.drawable.icon_banner_placeholder_custom,
        )
    )

    companion object {
        // Set while the guide on the first line item is still to be shown
        private var isGuideShowing = false
    }

    /**
     * Each page inflates bv_item and loads the banner's bannerIcon with Glide. The placeholder
     * drawable is used while loading and when loading fails.
     */
    inner class BannerHolder : com.zhpan.bannerview.holder.ViewHolder<Banner> {

        override fun getLayoutId(): Int {
            return R.layout.bv_item
        }

        override fun onBind(view: View?, data: Banner?, position: Int, pageSize: Int) {
            // Nothing is bound if the page view or its image view is missing.
            val imageView = view?.findViewById<CornerImageView>(R.id.banner_image) ?: return
            Glide.with(imageView)
                .load(data?.bannerIcon)
                .placeholder(R.drawable.icon_banner_placeholder_custom)
                .error(R.drawable.icon_banner_placeholder_custom)
                .into(imageView)
        }
    }

    /**
     * Binds one QueryLineBean per row of the line list. Every bind also gives the row to
     * showItemGuide.
     */
    inner class InfoRVAdapter(itemDatas: List<QueryLineBean>) :
        SimpleAdapter<QueryLineBean>(itemDatas, R.layout.item_bus) {
        override fun bindItem(holder: BaseViewHolder, data: QueryLineBean, position: Int) {
            (holder.containerView?.findViewById<View>(R.id.itemBusMessage) as View).isVisible =
                !data.getDiscountLabel().isNullOrEmpty()
            (holder.containerView?.findViewById<View>(R.id.itemBusStart) as TextView).setTextIfNotNull(
                data.startStationName
            )
            (holder.containerView?.findViewById<View>(R.id.itemBusEnd) as TextView).setTextIfNotNull(
                data.endStationName
            )
            (holder.containerView?.findViewById<View>(R.id.itemBusMoney) as TextView).setTextIfNotNull(
                DecimalMath.divide2(data.price.toString(), "100")
            )
            (holder.containerView?.findViewById<View>(R.id.itemBusStartTime) as TextView).setTextIfNotNull(
                data.classStartTime
            )
            (holder.containerView?.findViewById<View>(R.id.itemBusEndTime) as TextView).setTextIfNotNull(
                data.classArriveTime
            )
            (holder.containerView?.findViewById<View>(R.id.itemBusNumber) as TextView).setTextIfNotNull(
                data.classNo
            )
            (holder.containerView?.findViewById<View>(R.id.itemBusMessage) as TextView).setTextIfNotNull(
                data.getDiscountLabel()
            )
            // Called for every row, but showItemGuide acts only for position 0 while
            // isGuideShowing is set.
            showItemGuide(position, holder.containerView?.findViewById<View>(R.id.itemLayout) as LinearLayout)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activty_home_bus
    }

    /**
     * Posting waits until the row is laid out, so the guide can anchor to its real position. On
     * dismissal the flag is cleared first, so later rebinds of row 0 do not show the tip again,
     * and then the chain moves on to the about guide.
     */
    private fun showItemGuide(position: Int, anchorView: LinearLayout) {
        if (!isGuideShowing || position != 0) return
        anchorView.post {
            GuideHelper(
                this,
                anchorView,
                GuideTip.getRouteTip(),
                anchors = 2,
                yOffset = -20,
                layout = R.layout.layout_simple_item
            ).show {
                isGuideShowing = false
                showAboutGuide()
            }
        }
    }

    /**
     * The start field stays unclickable until locateStart's callback finishes, whether or not a
     * location is found. A manual pick therefore cannot be overwritten by a late location fix.
     */
    override fun initData(bundle: Bundle?) {
        applyStatusBarPadding(findViewById<FrameLayout>(R.id.flToolbar))
        setStatusBarLightMode(true)
        bannerPager = findViewById(R.id.busHomeBanner)
        // Pull-to-refresh reloads banners and lines without the loading dialog. Load-more is off
        // because the list is not paged.
        findViewById<SmartRefreshLayout>(R.id.scRefreshLayout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.scRefreshLayout).setOnRefreshListener(OnRefreshListener {
            loadBanners()
            loadLines(false)
        })
        setupToolbarScroll()
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { onBackClick(it) }
        findViewById<LinearLayout>(R.id.busHomePurchased)
            .setOnClickListener { onPurchasedClick(it) }
        findViewById<LinearLayout>(R.id.busHomeCollect).setOnClickListener { onCollectClick(it) }
        findViewById<LinearLayout>(R.id.busHomeToBoAbout).setOnClickListener { onAboutClick(it) }
        findViewById<LinearLayout>(R.id.busHomeSponsor).setOnClickListener { onSponsorClick(it) }
        findViewById<LinearLayout>(R.id.busHomeMy).setOnClickListener { onMyClick(it) }
        findViewById<LinearLayout>(R.id.busHomeSearch).setOnClickListener { onSearchClick(it) }
        findViewById<LinearLayout>(R.id.busHomeHuan).setOnClickListener { onSwapClick(it) }
        findViewById<TextView>(R.id.busHomeNoGps).setOnClickListener { onNoGpsClick(it) }
        findViewById<TextView>(R.id.busHomeStart).setOnClickListener { onStartSearchClick(it) }
        findViewById<TextView>(R.id.busHomeEnd).setOnClickListener { onEndSearchClick(it) }
        findViewById<TextView>(R.id.busHomeStart).isClickable = false
        findViewById<TextView>(R.id.busHomeStart).hint = "获取当前定位中..."
        locateStart()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * The "action" extra picks the mode of SubmitLineCustomizeActivity. The handlers below send
     * "bought", "the_line", "submit_input" and "submit_mine".
     */
    private fun onPurchasedClick(view: View) {
        ActivityHelper.startActivity(
            this,
            SubmitLineCustomizeActivity::class.java,
            Bundle().apply { putString("action", "bought") }
        )
    }

    private fun onCollectClick(view: View) {
        ActivityHelper.startActivity(this, CollectActivity::class.java)
    }

    private fun onAboutClick(view: View) {
        startActivity(
            Intent(this, SubmitLineCustomizeActivity::class.java).putExtra("action", "the_line")
        )
    }

    private fun onSponsorClick(view: View) {
        ActivityHelper.startActivity(
            this,
            SubmitLineCustomizeActivity::class.java,
            Bundle().apply { putString("action", "submit_input") }
        )
    }

    private fun onMyClick(view: View) {
        ActivityHelper.startActivity(
            this,
            SubmitLineCustomizeActivity::class.java,
            Bundle().apply { putString("action", "submit_mine") }
        )
    }

    private fun onSearchClick(view: View) {
        openResult()
    }

    private fun onSwapClick(view: View) {
        swapStartEnd()
    }

    private fun onNoGpsClick(view: View) {
        ActivityHelper.openGpsSettings(this)
    }

    private fun onStartSearchClick(view: View) {
        // Request code 101 marks a start pick and 102 an end pick. onActivityResult uses these
        // codes to decide which field and map key to fill.
        startActivityForResult(Intent(this, BusSearchActivity::class.java), 101)
    }

    private fun onEndSearchClick(view: View) {
        startActivityForResult(Intent(this, BusSearchActivity::class.java), 102)
    }

    /**
     * The texts of the two fields are swapped, then the map entries are moved to match. Which
     * branch runs depends on which fields had text, not on the map. For example, start "A" and end
     * empty moves the start address to "bus_end" and removes "bus_start". If both fields are
     * empty, only a toast is shown.
     */
    private fun swapStartEnd() {
        val tempStart = findViewById<TextView>(R.id.busHomeStart).text
        val tempEnd = findViewById<TextView>(R.id.busHomeEnd).text
        findViewById<TextView>(R.id.busHomeStart).setTextIfNotNull(tempEnd)
        findViewById<TextView>(R.id.busHomeEnd).setTextIfNotNull(tempStart)
        // The hint is reset to the manual-input hint because the start field may now be empty.
        findViewById<TextView>(R.id.busHomeStart).hint = "输入起点"
        val tempStartIsNull = tempStart.isNullOrEmpty()
        val tempEndIsNull = tempEnd.isNullOrEmpty()
        if (tempStartIsNull && !tempEndIsNull) {
            selectedAddresses["bus_start"] = selectedAddresses["bus_end"]
            selectedAddresses.remove("bus_end")
        } else if (!tempStartIsNull && tempEndIsNull) {
            selectedAddresses["bus_end"] = selectedAddresses["bus_start"]
            selectedAddresses.remove("bus_start")
        } else if (!tempStartIsNull && !tempEndIsNull) {
            val end = selectedAddresses["bus_end"]
            val start = selectedAddresses["bus_start"]
            selectedAddresses["bus_start"] = end
            selectedAddresses["bus_end"] = start
        } else if (tempStartIsNull && tempEndIsNull) {
            showToast("请选择起始站")
        }
    }

    /**
     * Called from initListener and again after every banner fetch, and each call rebuilds the
     * pager with the current list. The click listener captures localBanners, so positions index
     * the list the pager was built with.
     */
    private fun setupBannerPager() {
        val localBanners = banners
        val pager = bannerPager ?: return
        pager.setPageMargin(0)
        pager.setRoundCorner(4)
        pager.setIndicatorMargin(0, 0, 0, com.zhpan.bannerview.utils.BannerUtils.dp2px(30f))
        pager.setHolderCreator { -> BannerHolder() }
        pager.setIndicatorSliderColor(
            resources.getColor(R.color.white_a),
            resources.getColor(R.color.white)
        )
        // A WebActivity opens only for a non-empty url other than the "#" placeholder.
        pager.setOnPageClickListener { position: Int ->
            val bannerUrl = localBanners[position].bannerUrl
            // "#" marks the placeholder banner, which has no page to open
            if (!bannerUrl.isNullOrEmpty() && localBanners[position].bannerUrl != "#") {
                startActivity(
                    Intent(this, WebActivity::class.java)
                        .putExtra("url", localBanners[position].bannerUrl)
                )
            }
        }
        // Pages auto-advance every 5000 ms while the loop runs; onResume and onPause start and
        // stop it.
        pager.setInterval(5000)
        pager.create(localBanners)
    }

    /**
     * mutate() gives the toolbar background its own drawable state. Alpha changes then do not
     * affect other views that share the same drawable resource.
     */
    private fun setupToolbarScroll() {
        val drawable = findViewById<FrameLayout>(R.id.flToolbar).background.mutate()
        drawable.alpha = 0
        findViewById<FrameLayout>(R.id.flToolbar).background = drawable
        findViewById<NestedScrollView>(R.id.nestScrollView).setOnScrollChangeListener(
            object : NestedScrollView.OnScrollChangeListener {
                override fun onScrollChange(
                    v: NestedScrollView?,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
                ) {
                    // Above 100 px of scroll the toolbar is opaque, below 40 px it is transparent
                    // with the title hidden, and in between alpha rises linearly. For example,
                    // scrollY 70 gives (30 / 60) × 255 = 127.
                    if (scrollY > 100) {
                        drawable.alpha = 255
                        findViewById<FrameLayout>(R.id.flToolbar).background = drawable
                        findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
                    } else if (scrollY < 40) {
                        drawable.alpha = 0
                        findViewById<FrameLayout>(R.id.flToolbar).background = drawable
                        findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
                    } else {
                        // Fade the toolbar in between 40 and 100 px of scroll
                        drawable.alpha = ((scrollY - 40.0) / 60.0 * 255.0).toInt()
                        findViewById<FrameLayout>(R.id.flToolbar).background = drawable
                        findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
                    }
                    // The status bar mode switches at 70 px, midway through the fade range.
                    setStatusBarLightMode(scrollY > 70)
                }
            }
        )
    }

    /**
     * Nested scrolling is turned off so the list scrolls together with the surrounding
     * NestedScrollView. Tapping a row opens ClassesDetailsActivity with that row's classNo. The
     * first loads use the loading dialog.
     */
    override fun initListener() {
        infoAdapter = InfoRVAdapter(arrayListOf())
        val scRcy = findViewById<RecyclerView>(R.id.busHomeScRcy)
        scRcy.layoutManager = LinearLayoutManager(this)
        scRcy.isNestedScrollingEnabled = false
        scRcy.isFocusableInTouchMode = false
        infoAdapter?.setOnItemClickListener { position, data ->
            if (data != null) {
                startActivity(
                    Intent(this, ClassesDetailsActivity::class.java)
                        .putExtra("bus_class_no", data.classNo)
                )
            }
        }
        scRcy.adapter = infoAdapter
        setupBannerPager()
        loadBanners()
        loadLines()
    }

    /**
     * An empty or null result keeps the previous banners, but the pager is rebuilt either way.
     * Fetch errors are ignored.
     */
    private fun loadBanners() {
        viewModel.fetchBanners(
            { data ->
                if (!data.isNullOrEmpty()) {
                    banners = data
                }
                setupBannerPager()
            },
            { }
        )
    }

    /**
     * With a null location the two safe-call comparisons are both true, so the last clause is what
     * rejects null. A latitude or longitude of exactly 0.0 also counts as failure. Failure ends
     * the refresh as failed and shows the no-GPS panel.
     */
    private fun loadLines(withLoading: Boolean = true) {
        if (withLoading) showLoading()
        LocationHelper
            .getSingleLocation(this, scopeProvider) { aMapLocation ->
                if (aMapLocation?.latitude != 0.0 &&
                    aMapLocation?.longitude != 0.0 &&
                    aMapLocation != null
                ) {
                    // The fix is converted from GCJ-02 to WGS-84 before querying. Element 1 of the
                    // result is passed as longitude and element 0 as latitude.
                    val coordinates = CoordinateTransform.gcj02ToWgs84(
                        aMapLocation.latitude, aMapLocation.longitude
                    )
                    queryLines(coordinates[1].toString(), coordinates[0].toString(), withLoading)
                } else {
                    if (withLoading) dismissLoading()
                    findViewById<SmartRefreshLayout>(R.id.scRefreshLayout)?.finishRefresh(false)
                    setContentVisibility(false, false, true)
                }
            }
    }

    /**
     * On success the refresh is finished. A non-empty list shows the list panel, and an empty one
     * falls back to the default no-data panel. An error shows its message and hides all three
     * panels. The third callback dismisses the dialog if one was shown and starts the guide chain.
     */
    private fun queryLines(longitude: String, latitude: String, withLoading: Boolean) {
        viewModel.fetchQueryLines(
            "2",
            longitude,
            latitude,
            { data ->
                findViewById<SmartRefreshLayout>(R.id.scRefreshLayout)?.finishRefresh(0)
                if (!data.isNullOrEmpty()) {
                    setContentVisibility(true, false, false)
                    infoAdapter?.setData2(data)
                } else {
                    setContentVisibility()
                }
            },
            { error ->
                showToast(error.message.toString())
                findViewById<SmartRefreshLayout>(R.id.scRefreshLayout)?.finishRefresh(false)
                setContentVisibility(false, false, false)
            },
            {
                if (withLoading) {
                    dismissLoading()
                }
                showGuide()
            }
        )
    }

    /**
     * Each flag controls one panel on its own. The defaults give the no-data state, (true, false,
     * false) shows the list, (false, false, true) the no-GPS panel, and all false hides every
     * panel.
     */
    private fun setContentVisibility(
        isNormal: Boolean = false,
        isNoData: Boolean = true,
        isNoGps: Boolean = false
    ) {
        findViewById<RecyclerView>(R.id.busHomeScRcy).visibility =
            if (isNormal) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.busHomeNoDataLl).visibility =
            if (isNoData) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.busHomeNoGpsLl).visibility =
            if (isNoGps) View.VISIBLE else View.GONE
    }

    /**
     * The "bus_address" extra is parsed from JSON into an Address; resultCode is not checked. If
     * parsing yields null, nothing changes, and request codes other than 101 and 102 are ignored.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        GsonUtils
            .fromJson(data?.getStringExtra("bus_address"), Address::class.java)
            ?.let {
                if (requestCode == 101) {
                    findViewById<TextView>(R.id.busHomeStart).setTextIfNotNull(it.addressName)
                    selectedAddresses["bus_start"] = it
                } else if (requestCode == 102) {
                    findViewById<TextView>(R.id.busHomeEnd).setTextIfNotNull(it.addressName)
                    selectedAddresses["bus_end"] = it
                }
            }
    }

    /**
     * The guide flag lives in the companion, so it is reset here to keep a later instance from
     * starting with it still set.
     */
    override fun onDestroy() {
        super.onDestroy()
        pauseBanner()
        isGuideShowing = false
    }

    override fun onPause() {
        super.onPause()
        pauseBanner()
    }

    override fun onResume() {
        super.onResume()
        resumeBanner()
    }

    private fun resumeBanner() {
        bannerPager?.startLoop()
    }

    private fun pauseBanner() {
        bannerPager?.stopLoop()
    }

    /**
     * On success the start field shows the "my location" label. The stored Address is built from
     * BusSearchActivity's constants and the raw, unconverted coordinates. On failure only the hint
     * changes. Either way the field becomes clickable.
     */
    private fun locateStart() {
        LocationHelper
            .getSingleLocation(this, scopeProvider) { aMapLocation ->
                if (aMapLocation?.latitude != 0.0 &&
                    aMapLocation?.longitude != 0.0 &&
                    aMapLocation != null
                ) {
                    findViewById<TextView>(R.id.busHomeStart).setTextIfNotNull(
                        BusSearchActivity.myLocationLabel
                    )
                    selectedAddresses["bus_start"] = Address(
                        BusSearchActivity.defaultAddrId,
                        BusSearchActivity.resultCode,
                        BusSearchActivity.myLocationLabel,
                        aMapLocation.longitude.toString(),
                        aMapLocation.latitude.toString()
                    )
                } else {
                    findViewById<TextView>(R.id.busHomeStart).hint = "无法获取定位,请输入起点..."
                }
                findViewById<TextView>(R.id.busHomeStart).isClickable = true
            }
    }

    /**
     * Both addresses must be non-null. The map is passed as a Serializable extra.
     */
    private fun openResult() {
        if (selectedAddresses["bus_start"] != null && selectedAddresses["bus_end"] != null) {
            startActivity(
                Intent(this, BusResultActivity::class.java).putExtra(
                    "bus_address",
                    selectedAddresses as Serializable
                )
            )
        } else {
            showToast("请选择起始站")
        }
    }

    /**
     * The preference defaults to true, so the chain runs until showAboutGuide stores false.
     * Posting waits for the sponsor button's layout.
     */
    private fun showGuide() {
        if (SPUtils.getInstance().getBoolean("isBusHomeGuide", true)) {
            findViewById<LinearLayout>(R.id.busHomeSponsor).post {
                showSponsorGuide()
            }
        }
    }

    /**
     * On dismissal with rows present, the flag is set and row 0 is rebound. RecyclerView rebinds
     * on a later layout pass, so the flag is already true when showItemGuide runs. With no rows
     * the item step is skipped. If the adapter is null the chain stops and the preference stays
     * true.
     */
    private fun showSponsorGuide() {
        GuideHelper(
            this,
            findViewById<LinearLayout>(R.id.busHomeSponsor),
            GuideTip.getNeedTip(),
            xOffset = -30,
            yOffset = -30
        ).show {
            val adapter = infoAdapter
            if (adapter != null) {
                var showing = true
                if (!adapter.data.isNullOrEmpty()) {
                    // Rebinding the first item shows the line item guide
                    adapter.notifyItemChanged(0)
                } else {
                    showAboutGuide()
                    showing = false
                }
                isGuideShowing = showing
            }
        }
    }

    /**
     * This is the last step of the chain. Writing false stops the guide from appearing on later
     * visits.
     */
    private fun showAboutGuide() {
        GuideHelper(
            this,
            findViewById<LinearLayout>(R.id.busHomeToBoAbout),
            GuideTip.getDepartTip(),
            xOffset = -7,
            yOffset = -30
        ).show {
            SPUtils.getInstance().put("isBusHomeGuide", false)
        }
    }
}
