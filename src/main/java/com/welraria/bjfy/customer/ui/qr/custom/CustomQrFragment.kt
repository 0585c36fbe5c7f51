/*
 * Shows the user's custom-bus tickets as a vertically snapping list of QR codes, or a placeholder
 * for the loading, network-error, logged-out or no-ticket state. loadQrList asks the view model
 * for tickets and sets currentState from the result, and applyState shows the matching layout. A
 * successful load is stamped with today's date and cached in MMKV; a failed load falls back to
 * that cache only when its first ticket carries today's stamp. Offline, codes are built from
 * signed offline data, and each offline refresh raises a per-ticket count that limits further
 * refreshes. onResume reloads and blocks screenshots, and the ready state raises brightness;
 * onPause undoes these.
 */
package com.welraria.bjfy.customer.ui.qr.custom

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.BrightnessUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.google.gson.reflect.TypeToken
import com.welraria.bjfy.customer.base.BaseFragment
import com.welraria.bjfy.customer.net.bean.qr.CustomQrBean
import com.welraria.bjfy.customer.ui.formulatebus.BusHomeActivity
import com.welraria.bjfy.customer.ui.line.OnlyLineMapActivity
import com.welraria.bjfy.customer.ui.login.LoginActivity
import com.welraria.bjfy.customer.util.DialogFactory
import com.welraria.bjfy.customer.util.QrCodeUtils
import com.welraria.bjfy.customer.util.UserManager
import com.tencent.mmkv.MMKV
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setTextIfNotNull
import com.zd.corelibrary.ext.showToast
import com.welraria.bjfy.customer.R
import kotlinx.android.synthetic.main.fragment_custom_qr.*
import kotlinx.android.synthetic.main.item_bus_ticket.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/**
 * @Description: 定制班车乘车凭证界面，主要用来显示二维码。
 */
class CustomQrFragment : BaseFragment<CustomQrViewModel>() {

    /**
     * These state codes are compared only with each other, in loadQrList and applyState; their
     * numeric values carry no other meaning here.
     */
    private val gettingQrState = 7 //正在获取二维码
    private val readyState = 0    //二维码已生成

    private val networkErrorState = 1 //网络错误，无本地数据
    private val noUserState = 2   //用户未登录

    private val noTicketState = 9 //无定制车票，提示立即购买车票

    //定制车二维码刷新计时，默认2分钟。
    private val refreshIntervalSeconds = 120
    /**
     * Holds the latest countdown coroutine so that resetRefreshButton and onPause can cancel it.
     */
    private var refreshJob: Job? = null

    /**
     * currentState is the state a load decided on; displayedState is the one applyState last
     * showed. Both start at -1, which matches no branch in applyState, so nothing is shown until
     * the first load sets a real state.
     */
    private var currentState: Int = -1
    private var displayedState: Int = -1

    /**
     * Set by the last load's callback and read by every bind, so after a failed load all rows draw
     * their offline signed code instead of the online one.
     */
    private var isOnline = true

    /**
     * Filled from the MMKV cache only when a load fails, and cleared on success. It is therefore
     * non-empty only while offline data is in use, which is what onStop relies on.
     */
    private var qrBeans: ArrayList<CustomQrBean> = arrayListOf()

    //标识切换到该页面时，是否需要滚到第一个未开始的行程
    private var needScrollToActive = true

    //构造一个适配器对象
    private val ticketAdapter: BusTicketRVAdapter by lazy {
        // Created lazily on first access in initData, so the activity it captures is the
        // fragment's host at that moment.
        BusTicketRVAdapter(
            activity, arrayListOf()
        )
    }

    /**
     * 定制车票recyclerView的适配器
     */
    private inner class BusTicketRVAdapter(
        var activity: FragmentActivity?, itemInfo: MutableList<CustomQrBean>
    ) :
        SimpleAdapter<CustomQrBean>(itemInfo, R.layout.item_bus_ticket) {

        override fun bindItem(holder: SimpleAdapter.BaseViewHolder, item: CustomQrBean, index: Int) {
            // The scroll view is given the total count and this row's index so it can tell which
            // ticket it belongs to.
            holder.scroll.itemCount = super.getData()?.size ?: 0
            //当前是第几个票，为了标识
            holder.scroll.curItemCount = index

            holder.tvDate.setTextIfNotNull(item.rideTime)
            //时间长度不为19时不截取，避免substring发生异常。
            holder.tvStartStation.setTextIfNotNull("${item.getInStationName} ${if (item.getInTime.length == 19) item.getInTime.substring(11..15) else ""}")
            // A 19-character value such as "yyyy-MM-dd HH:mm:ss" yields characters 11 through 15,
            // the "HH:mm" part; any other length shows only the station name.
            holder.tvEndStation.setTextIfNotNull("${item.getOutStationName} ${if (item.getOutTime.length == 19) item.getOutTime.substring(11..15) else ""}")

            //对scroll内的recyclerView赋值
            holder.scroll.recyclerView = getHostActivity()?.findViewById(com.welraria.bjfy.customer.R.id.recycler)

            //无车辆信息时显示的文字
            val noBusText: String
            // Only tripStatus 0 counts as not started; every other value is drawn as completed.
            if (item.tripStatus == 0) {//行程未开始
                holder.tvRefresh.visibility = View.VISIBLE
                // This check looks at onlineQrData even when isOnline is false and the offline
                // data is what gets drawn below.
                if (item.onlineQrData.isNotEmpty()) {//已生成二维码
                    holder.layoutStatus.visibility = View.GONE
                    //将二维码数据生成二维码图片做赋值
                    if (isOnline) {
                        holder.imgQR.setImageBitmap(
                            QrCodeUtils.createLogoQrCode(
                                context, item.onlineQrData, 1000, 0, Color.BLACK
                            )
                        )
                    } else {//离线签名生成的二维码
                        holder.imgQR.setImageBitmap(
                            QrCodeUtils.createSignedQrCode(
                                item.offlineQrData,
                                item.userPubKey,
                                item.userKey,
                                context,
                                1000,
                                0,
                                Color.BLACK
                            )
                        )
                    }
                    // noBusText is assigned on every branch because the plate-number block below
                    // shows it whenever there is no plate number.
                    noBusText = "暂无车辆详细信息"
                } else {//未生成二维码，或返回二维码为空
                    holder.layoutStatus.visibility = View.VISIBLE
                    holder.imgStatus.setImageResource(R.drawable.img_ticket_pre)
                    holder.tvInfo.text = "发车前30分钟生成验票码"
                    holder.imgQR.setImageResource(R.drawable.img_default_qr)
                    noBusText = "待发车"
                }
            } else {//行程已完成
                holder.layoutStatus.visibility = View.VISIBLE
                holder.imgStatus.setImageResource(R.drawable.img_ticket_complete)
                holder.tvInfo.text = "已完成"
                holder.imgQR.setImageResource(R.drawable.img_default_qr)
                holder.tvRefresh.visibility = View.GONE // 已完成的行程不显示刷新按钮
                noBusText = "暂无车辆详细信息"
            }

            // A non-empty plate number shows the bus row, and its location button opens the line
            // map with this ticket's vehicle id and class number.
            if (item.plateNumber.isNotEmpty()) {
                holder.tvBusNo.text = item.plateNumber
                holder.layoutBusInfo.visibility = View.VISIBLE
                holder.tvNoBus.visibility = View.GONE
                holder.tvBusLocation.setOnClickListener {
                    val intent = Intent(getHostActivity(), OnlyLineMapActivity::class.java)
                    intent.putExtra("bus_vehicle_id", item.vehicleId)
                    intent.putExtra("bus_class_no", item.classNo)
                    startActivity(intent)
                }
            } else {
                holder.layoutBusInfo.visibility = View.GONE
                holder.tvNoBus.visibility = View.VISIBLE
                holder.tvNoBus.setTextIfNotNull(noBusText)
            }

            /**
             * 刷新按钮：离线状态下刷新超过6次时弹窗提示剩余次数，达到10次后不再允许刷新，给个提示。
             */
            holder.tvRefresh.setOnClickListener {
                // Online refreshes have no limit. Offline, with count 5 the check is 6 <= 6, so
                // the refresh runs at once; with count 6 the dialog shows 10 - 6 = 4 left; with
                // count 10 only the toast appears.
                if (isOnline || item.count + 1 <= 6) {
                    refreshItem(index)
                } else {
                    if (item.count < 10) {//小于10次
                        //提示剩余次数
                        getHostActivity()?.let { hostActivity ->
                            DialogFactory.instance.createNoMoreQrDialog(
                                hostActivity, (10 - item.count)
                            ) {
                                // Confirming in the dialog runs the same refresh as the direct
                                // path, so the count still goes up in loadQrList's failure branch.
                                refreshItem(index)
                            }.show()
                        }
                    } else {//达到10次，显示toast
                        getHostActivity()?.showToast("离线码刷新已达最大值")
                    }
                }
            }

            /**
             * 站点导航
             */
            holder.tvToNavi.setOnClickListener {
                //导航前弹窗选择地图
                DialogFactory.instance.createStationMapDialog(
                    requireActivity(),
                    item.inStationLatitude,
                    item.inStationLongitude,
                    item.getInStationName
                ).show()
            }
        }

        private fun getHostActivity(): FragmentActivity? {
            return activity
        }

        /**
         * 刷新二维码时的处理，提出来做了一个单独的方法
         */
        private fun refreshItem(index: Int) {
            // The row index is passed so that an offline fallback increments this ticket's count
            // and scrolls back to it.
            loadQrList(index)
            //重新开启倒计时
            startRefreshCountdown()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_custom_qr
    }

    override fun initData(bundle: Bundle?) {
        //recyclerView 布局管理器
        val layoutManager =
            LinearLayoutManager(context).apply { orientation = RecyclerView.VERTICAL }
        layoutManager.canScrollVertically()
        recycler.layoutManager = layoutManager
        //二维码页面数据的滚动吸附特效
        val helper = GravitySnapHelper(Gravity.TOP)
        // A fraction of 1.0 limits a fling to about one list height, so one swipe moves roughly
        // one ticket before snapping to the top.
        helper.setMaxFlingSizeFraction(1.0f)
        helper.setScrollMsPerInch(80.0f)
        helper.attachToRecyclerView(recycler)

        // 设置适配器
        recycler.adapter = ticketAdapter

        //吸附位置变化时重置刷新按钮
        helper.setSnapListener {
            // Moving to another ticket cancels the countdown and re-enables refresh, so the
            // disabled state does not carry over to the newly shown ticket.
            resetRefreshButton()
        }

        tvToLogin.setOnClickListener {
            startActivity(Intent(context, LoginActivity::class.java))
        }

        tvToRefresh.setOnClickListener {
            // The retry button on the placeholder pages reloads from index 0.
            loadQrList()
        }
    }

    private fun loadQrList(index: Int = 0) {
        // A missing user or an empty userId skips the network call entirely; the applyState call
        // at the end then shows the login prompt.
        if ((UserManager.instance.getUser()?.userId ?: "").isEmpty()) {
            currentState = noUserState
        } else {
            // Once tickets are on screen, a reload keeps them visible instead of switching to the
            // loading placeholder.
            if (displayedState != readyState) {
                currentState = gettingQrState
            }
            // The callbacks only change currentState and the data; the layouts change when
            // applyState runs, both from the trailing block and once right after this call.
            viewModel.loadCustomQrs(onSuccess = {
                isOnline = true
                if (currentState == readyState) {
                    // currentState is still readyState here only on a reload after tickets were
                    // shown; the first successful load does not start the countdown.
                    startRefreshCountdown()
                }

                //对bean设置获取日期
                it?.forEach { bean ->
                    bean.codeDate = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
                }
                ticketAdapter.setData2(it)
                //存储本地最新的车票数据。数据有可能为空，在缓存时不用判断
                MMKV.defaultMMKV().putString("custom_qr_list", JSON.toJSONString(it))
                //清空离线缓存列表
                qrBeans.clear()
                currentState = readyState
            }, onFailed = {
                isOnline = false
                val qrList = MMKV.defaultMMKV().getString("custom_qr_list", "")
                LogUtils.i(qrList)
                if (qrBeans.isEmpty() && qrList.isNullOrEmpty().not()) {
                    // The cache is parsed only when qrBeans is empty, so repeated offline failures
                    // keep the in-memory counts instead of rereading stored ones.
                    qrBeans = GsonUtils.fromJson(
                        MMKV.defaultMMKV().getString("custom_qr_list", ""),
                        object : TypeToken<ArrayList<CustomQrBean>?>() {}.type
                    )
                }
                currentState = if (it.code == 36) {
                    // Error code 36 means no ticket, whatever the cache holds.
                    noTicketState
                } else if (qrBeans.isNotEmpty() && qrBeans[0].codeDate == TimeUtils.getNowString(
                        TimeUtils.getSafeDateFormat("yyyy-MM-dd")
                    )
                ) {//离线码日期和当前日期相等才使用缓存数据
                    ticketAdapter.setData2(qrBeans)
                    //刷新次数加一
                    ++qrBeans[index].count
                    recycler.scrollToPosition(index)
                    readyState
                } else {
                    requireContext().showToast(it.message.toString())
                    networkErrorState
                }
            }) {
                applyState()
            }
        }
        //应用当前状态
        applyState()
    }

    /**
     * 适配不同的状态。不同状态应用不同的占位，如果显示失败，需要提示用户点击刷新
     */
    private fun applyState() {
        // Every layout is hidden first, so exactly the one matching the state is shown; an
        // unmatched value leaves all of them hidden.
        displayedState = currentState
        layoutNoTicket.visibility = View.GONE
        layoutBusTicket.visibility = View.GONE
        layoutNoNet.visibility = View.GONE
        layout.visibility = View.GONE
        layoutNoUser.visibility = View.GONE
        layoutGettingQr.visibility = View.GONE
        when (currentState) {
            readyState -> {//已经生成二维码，可能是离线的也可能是在线获取
                // 255 is the highest value for window brightness, which keeps the code easy to
                // scan.
                BrightnessUtils.setWindowBrightness(requireActivity().window, 255)
                layoutBusTicket.visibility = View.VISIBLE

                //根据列表高度重新设置布局
                adjustMoreMargin()

                //需要在数据加载完后，首次进行滚动到需要的行程
                if (needScrollToActive) {
                    //如果有未开始的班次，滚动到第一个未开始的班次，无的话，滚动到第一个。
                    val data = ticketAdapter.getData()
                    // With tripStatus values [1, 1, 0, 0], indexOfFirst gives 2. With no 0 it
                    // gives -1, which takeIf turns into 0. A list of zero or one item is not
                    // scrolled.
                    if ((data?.size ?: 0) > 1) {
                        //未找到时为-1，取0
                        val position =
                            data?.indexOfFirst { itt -> itt.tripStatus == 0 }?.takeIf { it >= 0 }
                                ?: 0
                        recycler.scrollToPosition(position)
                    }
                    // The flag is cleared even when no scroll happened, so the jump to the first
                    // active trip is done at most once per fragment instance.
                    needScrollToActive = false
                }
            }
            gettingQrState -> {//获取线上或离线票过程中
                layout.visibility = View.VISIBLE
                layoutGettingQr.visibility = View.VISIBLE
            }
            networkErrorState -> {
                layout.visibility = View.VISIBLE
                layoutNoNet.visibility = View.VISIBLE
            }
            noUserState -> {//用户未登录
                layout.visibility = View.VISIBLE
                layoutNoUser.visibility = View.VISIBLE
            }
            noTicketState -> {//无车票，提供了立即购票按钮
                layoutNoTicket.visibility = View.VISIBLE
                tvBuy.setOnClickListener {
                    startActivity(Intent(context, BusHomeActivity::class.java))
                }
            }
        }
    }

    /**
     * 二维码刷新倒计时：开始时禁用刷新按钮，出错时重置按钮。
     */
    private fun startRefreshCountdown() {
        //每秒发射一次剩余秒数
        val flow = flow<String> {
            // count-- emits the value before decrementing, so the flow emits "120 s" down to "0
            // s", 121 values, with a one-second delay after each.
            var count = refreshIntervalSeconds
            while (count >= 0) {
                emit("${count--} s")
                delay(1000)
            }
        }
        // The collector ignores the emitted values, so the job only keeps the button disabled
        // while it runs. When the job ends normally, nothing here re-enables the button; only
        // resetRefreshButton does.
        refreshJob = MainScope().launch {
            flow.flowOn(Dispatchers.IO).onStart {
                //禁用刷新按钮
                tvRefresh.isEnabled = false
                tvRefresh.text = "已刷新"
                //清除图标
                tvRefresh.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }.catch({
                // Any upstream error restores the button at once.
                resetRefreshButton()
            }).collect {

            }
        }
    }

    /**
     * 重置刷新按钮内容。
     */
    private fun resetRefreshButton() {
        // Cancelling first stops a running countdown before the button is restored.
        refreshJob?.cancel()
        tvRefresh.apply {
            isEnabled = true
            text = "刷新"
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_refresh, 0, 0, 0)
        }
    }

    override fun onPause() {
        super.onPause()
        // This undoes what onResume and the ready state set: the countdown, the
        // BrightnessUtils.setWindowBrightness window call, FLAG_SECURE and view model jobs.
        refreshJob?.cancel()
        BrightnessUtils.setWindowBrightness(requireActivity().window, BrightnessUtils.getBrightness())
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        // Cancelling the view model's jobs stops in-flight loads while the page is not visible.
        viewModel.jobs.forEach { it.cancel() }
    }

    override fun onResume() {
        super.onResume()
        // Each return to the page reloads. After the first successful load displayedState is
        // ready, so the tickets stay on screen during the reload.
        loadQrList()

        //禁止截屏
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

        // This repeats the ready-state window call, since onPause resets it with
        // BrightnessUtils.setWindowBrightness.
        if (displayedState == readyState)
            BrightnessUtils.setWindowBrightness(requireActivity().window, 255)
    }

    override fun onStop() {
        super.onStop()
        //存储当前二维码列表数据。
        if (qrBeans.isNotEmpty()) {
            // Stores the offline list with its raised refresh counts; after a successful load
            // qrBeans is empty and the cache written in onSuccess is kept.
            MMKV.defaultMMKV().putString("custom_qr_list", JSON.toJSONString(qrBeans))
        }

    }

    private fun adjustMoreMargin() {
        //获取到recyclerView高度的值，需要布局处理完成后取，所以post
        recycler.post {
            // Built inside post because the recycler height is only valid after layout. For
            // example, a 600 px list on a 3x density screen, where 31dp is 93 px, puts tvMore at a
            // 693 px top margin.
            val marLayoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(0, recycler.height + SizeUtils.dp2px(31f), 0, 0)
            }
            tvMore.layoutParams = marLayoutParams
        }
    }
}
