/*
 * Builds the home screen: a banner carousel, a flipping ticker of auto messages, a four-column
 * menu grid and a HomeView section that lists either nearby results or the user's collects.
 * initData wires views and listeners, lazyLoad fetches banners and auto messages, and onResume
 * restarts the carousel and ticker, reapplies the title style, reloads the message dot and
 * refreshes the list. onPause stops the animations and cancels the view-model jobs and the nearby
 * countdown. In nearby mode a countdown re-runs loadNearby each time it completes, so location and
 * results keep being re-requested. The last scroll offset is kept in scrollY and sets both the
 * search bar's opacity and the title colours.
 */
package com.welraria.bjfy.customer.ui.home

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseFragment
import com.welraria.bjfy.customer.net.bean.AutoMsg
import com.welraria.bjfy.customer.net.bean.Banner
import com.welraria.bjfy.customer.net.bean.MessageBean
import com.welraria.bjfy.customer.net.bean.UserUpdateEvent
import com.welraria.bjfy.customer.ui.h5.WebActivity
import com.welraria.bjfy.customer.ui.h5.WebAppActivity
import com.welraria.bjfy.customer.ui.home.auto.AutoInfoActivity
import com.welraria.bjfy.customer.ui.home.data.HomeMenu
import com.welraria.bjfy.customer.ui.home.data.HomeMenu.MenuItem
import com.welraria.bjfy.customer.ui.home.view.HomeView
import com.welraria.bjfy.customer.ui.message.MessageActivity
import com.welraria.bjfy.customer.ui.search.SearchActivity
import com.welraria.bjfy.customer.util.CoordinateTransform
import com.welraria.bjfy.customer.util.DialogFactory
import com.welraria.bjfy.customer.util.GreetingHelper
import com.welraria.bjfy.customer.util.LocationHelper
import com.welraria.bjfy.customer.util.UserStateUtil
import com.welraria.bjfy.customer.view.CornerImageView
import com.tencent.mmkv.MMKV
import com.uber.autodispose.AutoDispose
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setTextIfNotNull
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.holder.ViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class HomeFragment : BaseFragment<HomeViewModel>() {
    /**
     * Starts as a single local placeholder entry so the carousel has something to show before
     * loadBanners succeeds; a fetch replaces it only with a non-empty list.
     */
    private var banners: ArrayList<Banner>? =
        arrayListOf(
            Banner(
                "#",
                "",
                "",
                R.drawable.icon_banner_placeholder,
                0,
            ),
        )
    /**
     * Menu grid adapter; its items come from HomeMenu once, on first use.
     */
    private val infoAdapter by lazy {
        InfoAdapter(HomeMenu.getMenuItems())
    }

    /**
     * Shown by showLocationDialog during initData and dismissed whenever UserUpdateEvent emits.
     */
    private val locationDialog by lazy {
        DialogFactory.createAuthorityDialog(requireActivity())
    }
    /**
     * Added to llView in initData; its type decides whether refreshData loads nearby results or
     * collects.
     */
    private val homeView by lazy {
        HomeView(
            requireContext(),
            this,
        )
    }

    /**
     * Null until the first successful fetch; loadAutoPoll only fetches while this is null or
     * empty, so a filled list is kept across refreshes.
     */
    private var autoMsgs: ArrayList<AutoMsg>? = null
    /**
     * Last vertical scroll offset from onScrollChanged, kept so updateTitleStyle can restore the
     * matching style on resume.
     */
    private var scrollY: Int = 0

    /**
     * Countdown that re-triggers loadNearby; disposed before each new countdown, on pause and when
     * switching to collect mode.
     */
    private var pollDisposable: Disposable? = null

    /**
     * Loads the parts that are not refetched on every resume, unlike the list reloaded by
     * refreshData.
     */
    override fun lazyLoad() {
        loadBanners()
        loadAutoPoll()
    }

    /**
     * The placeholder and error drawables are the same, so a failed icon load shows the same image
     * as the initial placeholder banner.
     */
    inner class BannerViewHolder : ViewHolder<Banner> {
        override fun onBind(view: View?, bannerData: Banner?, position: Int, size: Int) {
            val bannerImage = view?.findViewById<CornerImageView>(R.id.banner_image)
            bannerImage?.let {
                Glide
                    .with(it)
                    .asDrawable()
                    .load(bannerData?.bannerIcon)
                    .placeholder(com.welraria.bjfy.customer.R.drawable.icon_banner_placeholder)
                    .error(com.welraria.bjfy.customer.R.drawable.icon_banner_placeholder)
                    .into(it)
            }
        }

        override fun getLayoutId(): Int = R.layout.bv_item
    }

    /**
     * Shows only when the "isLocation" preference is true, which is also the default when it was
     * never saved, and only on API 24 or later.
     */
    private fun showLocationDialog() {
        if (SPUtils.getInstance().getBoolean("isLocation", true) &&
            android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N
        ) {
            locationDialog.show()
        }
    }

    /**
     * Uses requireView, so it throws if called while the fragment has no view.
     */
    fun scrollToTop() {
        val nestedScrollView = requireView().findViewById<NestedScrollView>(R.id.nestScrollView)
        nestedScrollView.smoothScrollTo(0, 0)
    }

    /**
     * Inflates one ticker row per message into the flipper; the refresh layout is passed only as
     * the parent for layout params, not attached to. It does not clear the flipper itself, which
     * loadAutoPoll does before fetching.
     */
    fun builderAutoMsg() {
        autoMsgs?.forEach {
            val autoPoll = layoutInflater.inflate(
                R.layout.item_auto_poll,
                view?.findViewById<ViewGroup>(R.id.scRefreshLayout),
                false,
            )
            autoPoll
                .findViewById<TextView>(R.id.tv_content)
                .setTextIfNotNull(it.messageTitle)
            // A row with a null or empty messageId still shows but ignores taps.
            autoPoll.findViewById<LinearLayout>(R.id.tv_ll).setOnClickListener { view ->
                if (!it.messageId.isNullOrEmpty()) {
                    ActivityUtils.startActivity(
                        Intent(context, AutoInfoActivity::class.java)
                            .putExtra(
                                "messageId",
                                it.messageId,
                            ),
                    )
                }
            }
            requireView().findViewById<ViewFlipper>(R.id.viewFlipper).addView(autoPoll)
        }
        // With a single message the flipper stays static; two or more flip every 5000 ms.
        if ((autoMsgs?.size ?: 0) > 1) {
            requireView().findViewById<ViewFlipper>(R.id.viewFlipper).isAutoStart = true
            requireView().findViewById<ViewFlipper>(R.id.viewFlipper).flipInterval = 5000
            startAutoPoll()
        }
    }

    /**
     * 轮播持续滚动
     */
    private fun startBanner() {
        // bannerView is null until initData, so a call before then does nothing.
        bannerView?.startLoop()
    }

    /**
     * 轮播持续滚动
     */
    private fun startAutoPoll() {
        // The null check on view comes first so calls while the view is absent do nothing instead
        // of throwing; it also skips if already flipping or if there are fewer than two messages.
        if (view?.findViewById<ViewFlipper>(R.id.viewFlipper) != null &&
            !requireView().findViewById<ViewFlipper>(R.id.viewFlipper).isFlipping &&
            (autoMsgs?.size ?: 0) > 1
        ) {
            requireView().findViewById<ViewFlipper>(R.id.viewFlipper).startFlipping()
        }
    }

    private fun stopBanner() {
        bannerView?.stopLoop()
    }

    private fun stopAutoPoll() {
        // Same null guard as startAutoPoll; stops only a flipper that is actually running.
        if (view?.findViewById<ViewFlipper>(R.id.viewFlipper) != null &&
            requireView().findViewById<ViewFlipper>(R.id.viewFlipper).isFlipping
        ) {
            requireView().findViewById<ViewFlipper>(R.id.viewFlipper).stopFlipping()
        }
    }

    /**
     * Abandons every in-flight view-model request and the nearby countdown; onResume calls
     * refreshData again, so the list is refetched.
     */
    private fun cancelSubscriptions() {
        viewModel.jobs.forEach {
            it.cancel()
        }
        pollDisposable?.dispose()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopBanner()
        stopAutoPoll()
        // Ends the UserUpdateEvent subscription made in initData.
        messageDisposable?.dispose()
    }

    override fun onPause() {
        super.onPause()
        stopBanner()
        stopAutoPoll()
        cancelSubscriptions()
    }

    override fun onResume() {
        super.onResume()
        // updateTitleStyle reuses the saved scrollY, so returning to a scrolled screen keeps the
        // dark title; refreshData runs without the loading indicator here.
        startAutoPoll()
        startBanner()
        updateTitleStyle()
        loadMessageStatus()
        refreshData()
    }

    private var messageDisposable: Disposable? = null

    /**
     * The event subscription is disposed by hand in onDestroy instead of through AutoDispose.
     */
    @SuppressLint("AutoDispose")
    override fun initData(savedInstanceState: Bundle?) {
        adjustForStatusBar(requireView().findViewById(R.id.status))
        showLocationDialog()
        // Must be assigned before setupBanner at the end of this method, because setupBanner
        // returns early while it is null.
        bannerView = requireView().findViewById<BannerViewPager<Banner, BannerViewHolder>>(R.id.homeBanner)
        requireView().findViewById<LinearLayout>(R.id.llView).addView(homeView)
        // Only pull-to-refresh is enabled; load-more stays off.
        requireView().findViewById<SmartRefreshLayout>(R.id.scRefreshLayout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.scRefreshLayout).setOnRefreshListener(
            com.scwang.smart.refresh.layout.listener.OnRefreshListener(this::onRefresh),
        )
        setupScrollListener()
        // Any user update event closes the location dialog; stream errors are swallowed.
        messageDisposable =
            UserUpdateEvent.observeEvent().subscribe({
                onDialogDismiss(it)
            }, {
                ignoreError(it)
            })
        requireView().findViewById<FrameLayout>(R.id.homeSearch).setOnClickListener {
            openSearch(it)
        }
        requireView().findViewById<RelativeLayout>(R.id.layoutMessageHome).setOnClickListener {
            openMessageCenter(it)
        }
        requireView().findViewById<RecyclerView>(R.id.icon).apply {
            // Four columns, laid out vertically.
            layoutManager = GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)
            adapter = infoAdapter
            // The tapped item is handed to HomeMenu by its name only.
            infoAdapter.setOnItemClickListener { _, item ->
                item?.let { menuItem ->
                    HomeMenu.openMenuItem(menuItem.name, requireContext())
                }
            }
        }
        setupBanner()
    }

    private var bannerView: BannerViewPager<Banner, BannerViewHolder>? = null

    /**
     * Called at init and after each banner fetch; create rebuilds the pager from the current list.
     * The click listener captures this list, so a click position always indexes the list that was
     * passed to create.
     */
    private fun setupBanner() {
        val banners = this.banners ?: return
        val bannerView = this.bannerView ?: return
        bannerView
            .setPageMargin(0)
            .setRoundCorner(4).setIndicatorMargin(0, 0, 0, com.zhpan.bannerview.utils.BannerUtils.dp2px(30f))
            .setHolderCreator { BannerViewHolder() }
            .setIndicatorSliderColor(
                resources.getColor(com.welraria.bjfy.customer.R.color.white_a),
                resources.getColor(com.welraria.bjfy.customer.R.color.white),
            )
            .setOnPageClickListener { position ->
                onBannerClick(banners, position)
            }.setInterval(5000)
            .create(banners)
    }

    /**
     * mutate gives this view its own drawable state, so changing its alpha does not affect other
     * views that share the same background resource. The bar starts fully transparent.
     */
    private fun setupScrollListener() {
        val shadowBg = requireView().findViewById<LinearLayout>(R.id.search).background.mutate()
        shadowBg.alpha = 0
        requireView().findViewById<LinearLayout>(R.id.search).background = shadowBg
        requireView().findViewById<NestedScrollView>(R.id.nestScrollView)
            .setOnScrollChangeListener(
                NestedScrollView.OnScrollChangeListener { view, x, y, oldX, oldY ->
                    onScrollChanged(shadowBg, view, x, y, oldX, oldY)
                },
            )
    }

    /**
     * A scroll offset above 70 switches to black title text, setStatusBarLight(true) and the dark
     * message icon; 70 or less restores white text and the light icon.
     */
    private fun updateTitleStyle() {
        if (scrollY > 70) {
            requireView().findViewById<TextView>(com.welraria.bjfy.customer.R.id.homeTime).setTextColor(
                android.graphics.Color.BLACK,
            )
            setStatusBarLight(true)
            requireView().findViewById<ImageView>(R.id.homeMessage).setImageResource(
                com.welraria.bjfy.customer.R.drawable.icon_my_msg,
            )
        } else {
            requireView().findViewById<TextView>(com.welraria.bjfy.customer.R.id.homeTime).setTextColor(
                android.graphics.Color.WHITE,
            )
            setStatusBarLight(false)
            requireView().findViewById<ImageView>(R.id.homeMessage).setImageResource(
                com.welraria.bjfy.customer.R.mipmap.icon_message,
            )
        }
    }

    /**
     * The search bar fades in between offsets 40 and 100. For example y = 70 gives (70 - 40) / 60
     * * 255 = 127.5, so alpha 127; y = 40 gives 0 and y = 100 gives 255 through the middle branch.
     */
    private fun onScrollChanged(
        shadowBg: Drawable?,
        view: NestedScrollView,
        x: Int,
        y: Int,
        oldX: Int,
        oldY: Int,
    ) {
        if (y > 100) {
            shadowBg?.alpha = 255
            requireView().findViewById<LinearLayout>(R.id.search).background = shadowBg
        } else if (y < 40) {
            shadowBg?.alpha = 0
            requireView().findViewById<LinearLayout>(R.id.search).background = shadowBg
        } else {
            val scale = y - 40
            val alpha = scale / (100.0 - 40) * 255
            shadowBg?.alpha = alpha.toInt()
            requireView().findViewById<LinearLayout>(R.id.search).background = shadowBg
        }

        // Storing the offset before restyling keeps updateTitleStyle and onResume consistent with
        // what is on screen.
        scrollY = y
        updateTitleStyle()
    }

    /**
     * Banners whose URL is null, empty or "#" ignore taps. shareFlag 1 opens WebAppActivity and
     * any other value opens WebActivity, both receiving the URL as "url".
     */
    private fun onBannerClick(banners: ArrayList<Banner>, position: Int) {
        val bannerUrl = banners[position].bannerUrl
        if (!bannerUrl.isNullOrEmpty() && bannerUrl != "#") {
            val intent =
                if (banners[position].shareFlag == 1) {
                    Intent(context, WebAppActivity::class.java)
                } else {
                    Intent(context, WebActivity::class.java)
                }
            intent.putExtra(
                "url",
                banners[position].bannerUrl,
            )
            context?.startActivity(intent)
        }
    }

    /**
     * Binds each menu item's name, icon and label dot; containerView is assumed to be non-null.
     */
    inner class InfoAdapter(
        itemDatas: List<MenuItem>,
    ) : SimpleAdapter<MenuItem>(
            itemDatas,
            R.layout.item_home,
        ) {
        override fun bindItem(
            holder: BaseViewHolder,
            item: MenuItem,
            position: Int,
        ) {
            holder.containerView!!.findViewById<TextView>(R.id.homeTv).setTextIfNotNull(item.name)
            holder.containerView!!.findViewById<ImageView>(R.id.homeIv)
                .setImageResource(item.icon)
            holder.containerView!!.findViewById<View>(R.id.homeLabel).isVisible = item.label
        }
    }

    /**
     * A non-empty result is passed as collects with an empty nearby list. Error code 19 is shown
     * as an empty collect list and ends the refresh as successful; any other error ends it as
     * failed and shows the error state. Loading is dismissed on completion.
     */
    private fun loadCollects() {
        viewModel.fetchCollects(
            success = { data ->
                if (!data.isNullOrEmpty()) {
                    homeView.showData(arrayListOf(), data)
                } else {
                    homeView.showEmptyCollect()
                }
                view?.findViewById<SmartRefreshLayout>(R.id.scRefreshLayout)?.finishRefresh()
            },
            error = { err ->
                if (err?.code == 19) {
                    view?.findViewById<SmartRefreshLayout>(R.id.scRefreshLayout)?.finishRefresh()
                    homeView.showEmptyCollect()
                } else {
                    view?.findViewById<SmartRefreshLayout>(R.id.scRefreshLayout)?.finishRefresh(false)
                    homeView.showErrorCollect()
                }
            },
            complete = {
                dismissLoading()
            },
        )
    }

    /**
     * An empty or null result keeps the current list (the placeholder or earlier banners); errors
     * are ignored, so the carousel keeps what it had.
     */
    private fun loadBanners() {
        viewModel.fetchBanners(success = { data ->
            if (!data.isNullOrEmpty()) {
                banners = data
            }
            setupBanner()
        }, error = { })
    }

    /**
     * The greeting text is refreshed on every call. If the message fetch fails, the unread dot is
     * hidden.
     */
    private fun loadMessageStatus() {
        requireView().findViewById<TextView>(com.welraria.bjfy.customer.R.id.homeTime).setTextIfNotNull(
            GreetingHelper.INSTANCE.getGreeting(),
        )
        viewModel.fetchMessages(success = { data ->
            updateMessagePoint(data)
        }, error = { err ->
            requireView().findViewById<View>(R.id.viewMessagePoint).isVisible = false
        })
    }

    /**
     * Does nothing once messages are held. Before fetching it empties the flipper and stops it, so
     * builderAutoMsg cannot add duplicate rows. Success shows the card even for an empty list;
     * failure hides it.
     */
    private fun loadAutoPoll() {
        if (autoMsgs.isNullOrEmpty()) {
            requireView().findViewById<ViewFlipper>(R.id.viewFlipper).removeAllViews()
            stopAutoPoll()
            viewModel.fetchAutoMsgs(success = { data ->
                requireView().findViewById<CardView>(R.id.autoPollLl).isVisible = true
                autoMsgs = data
                builderAutoMsg()
            }, error = { err ->
                autoMsgs?.clear()
                requireView().findViewById<CardView>(R.id.autoPollLl).isVisible = false
            })
        }
    }

    /**
     * The next countdown starts before location is requested, so polling continues even when this
     * attempt finds no location. A latitude or longitude of exactly 0.0 is treated as no fix and
     * shows the no-GPS state.
     */
    private fun loadNearby() {
        pollDisposable?.dispose()
        pollDisposable = startCountdown(15)
        LocationHelper.requestLocation { location ->
            if (location != null && location.latitude != 0.0 && location.longitude != 0.0) {
                // The fix is converted from GCJ-02 to WGS-84 before being sent to fetchNearby.
                val latLng = CoordinateTransform.gcj02ToWgs84(location.latitude, location.longitude)
                loadNearbyAt(latLng[0], latLng[1])
            } else {
                dismissLoading()
                view?.findViewById<SmartRefreshLayout>(R.id.scRefreshLayout)?.finishRefresh()
                homeView.showNoGps()
            }
        }
    }

    /**
     * Results and errors are applied only if HomeView is still in nearby mode, so a response
     * arriving after a switch to collects is dropped; loading is dismissed in every case.
     */
    private fun loadNearbyAt(
        latitude: Double?,
        longitude: Double?,
    ) {
        viewModel.fetchNearby(latitude, longitude, success = { data ->
            if (homeView.type == homeView.NEARLY) {
                if (!data.isNullOrEmpty()) {
                    homeView.showData(data, arrayListOf())
                } else {
                    homeView.showNoData()
                }
                view?.findViewById<SmartRefreshLayout>(R.id.scRefreshLayout)?.finishRefresh()
            }
        }, error = { err ->
            if (homeView.type == homeView.NEARLY) {
                view?.findViewById<SmartRefreshLayout>(R.id.scRefreshLayout)?.finishRefresh(false)
                homeView.showErrorCollect()
            }
        }, complete = {
            dismissLoading()
        })
    }

    /**
     * Only the nearby and collect modes load anything. Collect mode first disposes the countdown,
     * which stops nearby polling. A user who needs to log in gets the empty collect state without
     * a request.
     */
    fun refreshData(showLoading: Boolean = false) {
        if (showLoading) {
            showLoading()
        }
        if (homeView.type == homeView.NEARLY) {
            loadNearby()
        } else if (homeView.type == homeView.COLLECT) {
            pollDisposable?.dispose()
            if (!UserStateUtil.needsLogin()) {
                loadCollects()
            } else {
                dismissLoading()
                view?.findViewById<SmartRefreshLayout>(R.id.scRefreshLayout)?.finishRefresh()
                homeView.showEmptyCollect()
            }
        }
    }

    /**
     * Emits sec ticks one second apart, starting at once, and ignores them; for sec = 15 the last
     * tick comes at 14 s. Completion then calls loadNearby, which starts the next countdown, so
     * the cycle repeats until it is disposed or the AutoDispose scope ends.
     */
    private fun startCountdown(sec: Int): Disposable =
        io.reactivex.Flowable
            .intervalRange(0, sec.toLong(), 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(
                ::ignoreTick,
                ::onTimerError,
            ) {
                // 倒计时完成，重新开始
                loadNearby()
            }

    private fun ignoreTick(tick: Long) {
    }

    private fun ignoreError(error: Throwable) {
    }

    private fun onTimerError(error: Throwable) {
    }

    /**
     * Pull-to-refresh reruns every loader; loadAutoPoll is skipped in effect while messages are
     * held. The spinner is ended by the collect or nearby paths.
     */
    private fun onRefresh(refreshLayout: RefreshLayout) {
        loadBanners()
        loadMessageStatus()
        loadAutoPoll()
        refreshData()
    }

    private fun openSearch(it: View?) {
        startActivity(Intent(requireContext(), SearchActivity::class.java))
    }

    private fun openMessageCenter(it: View?) {
        startActivity(Intent(context, MessageActivity::class.java))
    }

    /**
     * The event payload is not used; every event closes the dialog.
     */
    private fun onDialogDismiss(it: String?) {
        locationDialog.dismiss()
    }

    /**
     * The dot shows if any type "04" message differs from the id stored under "message_info", or
     * any type "03" from the one under "message_sys". The early return stops the loop there, so
     * later messages cannot hide it again. For example, messages [05, 04 unseen] hide, then show
     * and return. A null or empty list leaves the dot unchanged.
     */
    private fun updateMessagePoint(messageBeans: ArrayList<MessageBean>?) {
        messageBeans?.forEach { messageBean ->
            if (messageBean.messageType == "04" &&
                !MMKV.defaultMMKV().decodeString("message_info", "").equals(messageBean.messageId)
            ) {
                requireView().findViewById<View>(R.id.viewMessagePoint).isVisible = true
                return
            } else if (messageBean.messageType == "03" &&
                !MMKV.defaultMMKV().decodeString("message_sys", "").equals(messageBean.messageId)
            ) {
                requireView().findViewById<View>(R.id.viewMessagePoint).isVisible = true
                return
            } else {
                requireView().findViewById<View>(R.id.viewMessagePoint).isVisible = false
            }
        }
    }

    /**
     * Layout inflated for this fragment; it must contain every view id looked up above.
     */
    override fun getLayoutId(): Int = com.welraria.bjfy.customer.R.layout.fragment_home
}
