/*
 * Shows one bus class on an AMap map, using the class number passed in the intent to fetch its
 * details. Once loaded, it draws the route as a dotted, textured polyline and adds two markers per
 * station: a card marker and a name label. The camera then fits all card markers. A ScrollLayout
 * bottom sheet holds ClassesDetailsBottomView. Choosing a station in the sheet or tapping its
 * marker pans the map to that station and scrolls the sheet to it. busClass is the shared state,
 * and most handlers and listeners do nothing until loadClassDetail has set it.
 */
package com.welraria.bjfy.customer.ui.formulatebus.classes

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ScreenUtils
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.Classes
import com.welraria.bjfy.customer.ui.formulatebus.buyticket.BuyTicketActivity
import com.welraria.bjfy.customer.ui.formulatebus.classes.bottom.ClassesDetailsBottomView
import com.welraria.bjfy.customer.ui.line.marker.MapStationView
import com.welraria.bjfy.customer.ui.login.LoginActivity
import com.welraria.bjfy.customer.util.AMapUtil
import com.welraria.bjfy.customer.util.DecimalMath
import com.welraria.bjfy.customer.util.UserStateUtil
import com.welraria.bjfy.customer.util.toLatLngFromPoint
import com.yinglan.scrolllayout.ScrollLayout
import com.zd.corelibrary.ext.getExtraString
import com.zd.corelibrary.ext.showToast
import com.welraria.bjfy.customer.R
import kotlinx.android.synthetic.main.activity_classes_details.*
import me.jessyan.autosize.internal.CancelAdapt

/**
 * Views such as mMapView, slBottom and the classesDetails buttons come from Kotlin synthetic
 * properties for activity_classes_details.
 */
class ClassesDetailsActivity : BaseActivity<ClassesDetailsViewModel>(), CancelAdapt {

  companion object {
      /**
       * The direction strings are passed to MapStationView.setType for the first and last
       * stations, picked by whether isUpOff equals GET_ON_FLAG.
       */
      const val UP_DIRECTION = "up"
      const val DOWN_DIRECTION = "down"
      const val GET_ON_FLAG = 1
      private const val GET_OFF_FLAG = 2
      /**
       * The mode values are set from the sheet's scroll progress and read by moveToPoint to choose
       * camera padding.
       */
      private const val MODE_SINGLE = 0
      private const val MODE_FULL = 1
      /**
       * This is the initial zoom, and station name labels are shown only when the zoom is strictly
       * above it.
       */
      const val DEFAULT_ZOOM = 15
  }

  private val busClassNoLazy by lazy {
    intent.getExtraString("bus_class_no")
  }

  /**
   * The alpha is zero, so the location accuracy circle is invisible and only the location icon
   * shows.
   */
  private val transparentColorLazy by lazy {
    Color.parseColor("#00FFFFFF")
  }

  /**
   * This is the bottom view's getHi() plus 130dp, computed once on first read, so later changes to
   * getHi() are not picked up.
   */
  private val exitOffsetLazy by lazy {
    bottomView.getHi() + SizeUtils.dp2px(130f)
  }

  /**
   * This is 80% of the app screen height, so a height of 2000 px gives 1600.
   */
  private val maxOffsetLazy by lazy {
    (ScreenUtils.getAppScreenHeight() * 0.8).toInt()
  }

  /**
   * This holds the activity itself and is used as the context for CoordinateConverter and
   * MapStationView.
   */
  private val activityLazy by lazy {
    this
  }

  private val gaoDeMapLazy by lazy {
    mMapView.map
  }

  /**
   * This stays null until loadClassDetail succeeds; click handlers and map listeners check it
   * first.
   */
  private var busClass: Classes? = null

  /**
   * The fitted camera update is cached after it is first built, so later refreshes reuse it even
   * if markers are redrawn.
   */
  private var cameraUpdate: CameraUpdate? = null

  private val polylines: ArrayList<Polyline> = arrayListOf()

  private val stationTitleMarkers: ArrayList<Marker> = arrayListOf()

  private val stationIconMarkers: ArrayList<Marker> = arrayListOf()

  /**
   * This is updated by the location listener and is null when there is no fix or a zero
   * coordinate.
   */
  private var currentLatLng: LatLng? = null

  private var mode = MODE_FULL

  private val bottomViewLazy by lazy {
    ClassesDetailsBottomView(this).apply {
      // The listener receives a station index and uses it directly on stationInfo, so it must be
      // within range. It passes raw coordinates because moveToPoint converts them from GPS itself.
      setChangeStatusListener {
        val classes = busClass
        if (classes != null) {
          val stationInfo = classes.stationInfo
          if (stationInfo != null) {
            scrollToCurrent(stationInfo, it)
            moveToPoint(LatLng(stationInfo[it].stationLatitude, stationInfo[it].stationLongitude))
          }
        }
      }
    }
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_classes_details
  }

  override fun initData(savedInstanceState: Bundle?) {
    // The MapView must receive onCreate with the saved state before its map is used.
    mMapView.onCreate(savedInstanceState)
    applyStatusBarPadding(flToolbar)
    setStatusBarLightMode(true)
    imgBack.setOnClickListener {
      finish()
    }

    classesDetailsCollect.setOnClickListener {
      val classes = busClass
      if (classes != null) {

        // Logged-out users are sent to LoginActivity and nothing is sent to the server.
        if (UserStateUtil.needsLogin()) {
          UserStateUtil.launchPage(
            activity,
            LoginActivity::class.java
          )
        } else {
          // This toggles the state: it sends 1 when isCollect is 0, and 0 for any other value.
          requestCollect(if (classes.isCollect == 0) 1 else 0)
        }
      }

    }

    classesDetailsShare.setOnClickListener {

    }

    classesDetailsBuy.setOnClickListener {
      val classes = busClass
      if (classes != null) {
        // Without stations there is nothing to buy, so only a toast is shown.
        if (classes.stationInfo.isNullOrEmpty().not()) {
          UserStateUtil.launchPage(
            activity,
            BuyTicketActivity::class.java,
            bundleOf(
              "bus_class_no" to classes.classNo,
              "bus_route_no" to classes.routeNo,
              "bus_station_info" to classes.stationInfo,
              "bus_start_station" to classes.startStationName,
              "bus_end_station" to classes.endStationName,
              "bus_price" to DecimalMath.divide2(classes.price, "100").toString(),
              "bus_about" to (classes.type == "1")
            )
          )
        } else {
          showToast("无法购票,暂无站点信息")
        }
      }
    }

    classesDetailsBottom.setOnClickListener {

    }

    classesMapDw.setOnClickListener {
      // changeLatLng moves only the centre, keeping the current zoom, over a 200 ms animation.
      if (currentLatLng != null) {
        gaoDeMap.animateCamera(CameraUpdateFactory.changeLatLng(currentLatLng), 200, null)
      } else {
        showToast("抱歉,无法获取位置信息")
      }
    }

    classesMapRefre.setOnClickListener {
      val classes = busClass
      if (classes != null) {
        if (classes.stationInfo.isNullOrEmpty().not()) {
          // This re-fits the camera to the station markers using the cached update.
          moveCameraToBounds()
        } else {
          showToast("无法刷新,暂无站点信息")
        }
      }
    }

    // The map is configured before the scroll layout. initScrollLayout sets the offsets before
    // setupBottomSheet adds the bottom view and sends the sheet to its exit state.
    initMap()

    initScrollLayout()

    setupBottomSheet()
  }

  override fun initListener() {
    with(gaoDeMap) {
      val myLocationStyle = MyLocationStyle()
      // The location is refreshed every 2000 ms.
      myLocationStyle.interval(2000)
      myLocationStyle.strokeWidth(0f)
      myLocationStyle.strokeColor(transparentColor)
      myLocationStyle.radiusFillColor(transparentColor)
      myLocationStyle.myLocationIcon(
          BitmapDescriptorFactory.fromResource(
              R.drawable.icon_mylocation
          )
      )
      myLocationStyle.myLocationType(5)
      myLocationStyle.showMyLocation(true)
      setMyLocationStyle(myLocationStyle)
      isMyLocationEnabled = true
      addOnMyLocationChangeListener {
        // A zero latitude or longitude is treated as no fix, so the locate button shows its toast
        // instead of panning.
        currentLatLng = if (it == null) {
          null
        } else if (it.latitude == 0.0 || it.longitude == 0.0) {
          null
        } else {
          LatLng(it.latitude, it.longitude)
        }
      }
    }

    loadClassDetail()
  }

  private fun loadClassDetail() {
      // A null result is ignored. On success, markers must be drawn before moveCameraToBounds,
      // because the fit is built from stationTitleMarkers.
      viewModel.loadClassDetail(classNo, {
          if (it != null) {
              busClass = it
              bottomView.bindData(it)
              setCollect(it.isCollect)
              drawPolyline()
              drawStationMarkers()
              moveCameraToBounds()
          }
      }, {
          // Any failure is shown as a toast containing the error message.
          showToast(it.message.toString())
      })

  }

  /**
   * This makes the buy button unclickable and gives it a grey background.
   */
  fun disableBuyButton() {
      with(classesDetailsBuy) {
          isClickable = false
          setBackgroundResource(R.drawable.bg_gray_8)
      }
  }

  private fun setupBottomSheet() {
      // The sheet is cleared first so it holds only bottomView. The associated scroll view lets
      // the inner content scroll together with the sheet.
      slBottom.removeAllViews()
      slBottom.addView(bottomView)
      slBottom.setAssociatedScrollView(bottomView.getCsvBottomContent())
      slBottom.scrollToExit()
  }

  private fun buildFitCameraUpdate(): CameraUpdate? {
      // With no markers this returns null, and because cameraUpdate stays null, the next
      // moveCameraToBounds tries again.
      if (stationTitleMarkers.isEmpty()) return null
      val bounds = LatLngBounds.Builder()

      stationTitleMarkers.forEach {
          bounds.include(it.position)
      }
      // Padding is 72 left and right, 144 top, and 110 plus 30% of ScreenUtils.getScreenHeight() at
      // the bottom. For example, ScreenUtils.getScreenHeight() = 2000 gives a bottom padding of
      // 710.
      return CameraUpdateFactory.newLatLngBoundsRect(
          bounds.build(), 72, 72, 72 * 2,
          110 + (ScreenUtils.getScreenHeight() * 0.3).toInt()
      )
  }

  private fun drawPolyline() {
      val classes = busClass
      if (classes == null) return
      try {
          // Earlier polylines are removed so that reloading does not stack a second route on the
          // map.
          polylines.forEach {
              it.remove()
          }
          polylines.clear()
          if (!classes.pointPosition.isNullOrEmpty()) {
              val points = ArrayList<LatLng>(classes.pointPosition.size)
              val indexs = ArrayList<Int>()
              // Each point is converted from GPS to map coordinates. Every index is 0, so every
              // segment uses the single green texture.
              classes.pointPosition.forEach { ppointPoint ->
                  val latLng = CoordinateConverter(activity)
                      .run {
                          from(CoordinateConverter.CoordType.GPS)
                          coord(LatLng(ppointPoint.pointLatitude, ppointPoint.pointLongitude))
                          convert()
                      }
                  points.add(latLng)
                  indexs.add(0)
              }
              val options = PolylineOptions()
                      .setCustomTextureIndex(indexs)
                      .setCustomTextureList(arrayListOf(
                          BitmapDescriptorFactory.fromAsset("overlay_green_bottom.png")
                      ))
                      .setDottedLine(true)
                      .width(22f)
                      .addAll(points)
                      .zIndex(5f)
              polylines.add(gaoDeMap.addPolyline(options))
          }

      }catch (e: Exception) {
          // Any exception while drawing is shown as a toast, and the remaining drawing is skipped.
          showToast(e.message.toString())
      }
  }

  private fun drawStationMarkers() {
      val classes = busClass
      if (classes == null) return
      try {
          stationTitleMarkers.forEach {
              it.remove()
          }
          stationTitleMarkers.clear()
          stationIconMarkers.forEach {
              it.remove()
          }
          stationIconMarkers.clear()
          // A null or empty station list draws nothing. Stations with a latitude or longitude of
          // 10.0 or less are skipped, but index still counts them, so titles keep matching
          // stationInfo positions.
          classes.stationInfo.takeUnless { stations ->
              stations.isNullOrEmpty()
          }?.forEachIndexed { index, station ->
              if (station.stationLatitude > 10.0 && station.stationLongitude > 10.0) {
              val iconMarkerOptions = run {
                  val gpsPoint = CoordinateConverter(activity)
                          .run {
                              from(CoordinateConverter.CoordType.GPS)
                              coord(LatLng(station.stationLatitude, station.stationLongitude))
                              convert()
                          }
                  val options = MarkerOptions()
                  // station name label, shown only when zoomed in
                  val icon = MapStationView(activity)
                          .apply {
                              setType(10, station.stationName.toString())
                          }
                  options.icon(BitmapDescriptorFactory.fromView(icon))
                  options.position(gpsPoint)
                  options.perspective(false)
                  options.anchor(0.5f, 0.5f)
                  options.zIndex(7f)
                  options.visible(false)
                  // Same index as the station's card marker, so a tap on the label selects it.
                  options.title(index.toString())
                  options
              }

              val cardIconMarkerOptions = run {
                  val options = MarkerOptions()
                  val icon = MapStationView(activity)
                          .apply {
                              // The first station uses type 0 and the last uses type 3, both with
                              // a direction. Middle stations get 11 or 12 by isUpOff, and any
                              // other isUpOff value gets no setType call.
                              if (index == 0) {
                                  setType(
                                          0,
                                          if (station.isUpOff == GET_ON_FLAG) UP_DIRECTION else DOWN_DIRECTION
                                  )
                              } else if ((index + 1) == classes.stationInfo?.size) {
                                  setType(
                                          3,
                                          if (station.isUpOff == GET_ON_FLAG) UP_DIRECTION else DOWN_DIRECTION
                                  )
                              } else {
                                  if (station.isUpOff == GET_ON_FLAG) {
                                      setType(11)
                                  } else if (station.isUpOff == GET_OFF_FLAG) {
                                      setType(12)
                                  }
                              }
                          }
                  options.icon(BitmapDescriptorFactory.fromView(icon))
                  val gpsPoint = CoordinateConverter(activity)
                          .run {
                              from(CoordinateConverter.CoordType.GPS)
                              coord(LatLng(station.stationLatitude, station.stationLongitude))
                              convert()
                          }
                  options.position(gpsPoint)
                  options.title(index.toString())
                  options.perspective(false)
                  options.anchor(0.5f, 0.5f)
                  options.zIndex(7f)
                  // The first and last station markers get zIndex 8, above the middle stations at
                  // 7, so they stay on top where markers overlap.
                  if (index == 0 || (index + 1) == classes.stationInfo?.size) {
                      options.zIndex(8f)
                  }
                  options
              }

              // stationTitleMarkers holds the titled card markers used for clicks and bounds
              // fitting. stationIconMarkers holds the zoom-dependent name labels, titled like their
              // card markers.
              val stationTitleMarker = gaoDeMap.addMarker(cardIconMarkerOptions)

              // Titled card markers are what buildFitCameraUpdate fits and what the marker click
              // listener resolves to a station.
              stationTitleMarkers.add(stationTitleMarker)

              val stationIconMarker = gaoDeMap.addMarker(iconMarkerOptions)

              stationIconMarkers.add(stationIconMarker)

              }
          }

      }catch (e: Exception) {
          showToast(e.message.toString())
      }


  }

  private fun initScrollLayout() {
      val bottomLayoutParams = classesMapDwLl.layoutParams
      // The map control container is exitOffset plus 40dp tall.
      bottomLayoutParams.height = exitOffset + SizeUtils.dp2px(40f)
      with(slBottom) {
          // The minimum offset is the app screen height minus the bottom view height plus 360dp.
          setMinOffset(ScreenUtils.getAppScreenHeight() - (bottomView.getHi() + SizeUtils.dp2px(360f)))
          setMaxOffset(maxOffset)
          setExitOffset(exitOffset)
          setIsSupportExit(true)
          setAllowHorizontalScroll(true)
          setToExit()
          setOnScrollChangedListener(object : ScrollLayout.OnScrollChangedListener {
              override fun onScrollFinished(h: ScrollLayout.Status?) {

              }

              // Progress is ignored until data loads. Exactly -1 selects full mode, and below -0.4
              // selects single mode; for example, -0.6 gives single, while -0.2 keeps the previous
              // mode.
              override fun onScrollProgressChanged(isMax: Float) {
                  if (busClass == null) return
                  if (isMax == -1f) {
                      //全部出站
                      mode = MODE_FULL
                  } else if (isMax < -0.4f) {
                      //单站出站
                      mode = MODE_SINGLE
                  }
              }

              override fun onChildScroll(exitOffset: Int) {

              }

          })
      }
  }

  private fun initMap() {
      with(gaoDeMap.uiSettings) {
          isMyLocationButtonEnabled = false
          isZoomControlsEnabled = false
          isRotateGesturesEnabled = false
          isTiltGesturesEnabled = false
      }
      with(gaoDeMap) {
          // The map starts centred on AMapUtil.latLonPoint at DEFAULT_ZOOM, and the zoom is capped
          // at 17.
          moveCamera(CameraUpdateFactory.changeLatLng(AMapUtil.latLonPoint.toLatLngFromPoint()))
          moveCamera(CameraUpdateFactory.zoomTo(DEFAULT_ZOOM.toFloat()))
          maxZoomLevel = 17f
          // A marker's title is its station index in stationInfo, and untitled markers are
          // ignored. Returning true consumes the click.
          setOnMarkerClickListener {
              busClass?.let { classesL ->
                  classesL.stationInfo?.takeIf { _ -> it.title != null }?.let { stations ->
                      val stationInfo = stations[it.title.toInt()]
                      moveToPoint(LatLng(stationInfo.stationLatitude, stationInfo.stationLongitude))
                      bottomView.scrollToCurrent(stations,it.title.toInt())
                  }
              }
              true
          }
          setOnCameraChangeListener(object : AMap.OnCameraChangeListener{
              // Labels show only above DEFAULT_ZOOM, so a zoom of 15.5 shows them and 15 hides
              // them. This runs only after a class has loaded.
              override fun onCameraChangeFinish(position: CameraPosition?) {
                  busClass?.let { _ ->
                      position?.let {
                          stationIconMarkers.forEach { icon ->
                              icon.isVisible = it.zoom > DEFAULT_ZOOM
                          }
                      }
                  }
              }

              override fun onCameraChange(position: CameraPosition?) {

              }
          })
      }
  }

  private fun moveCameraToBounds() {
      // The fit is built only while none is cached.
      if (cameraUpdate == null) {
          cameraUpdate = buildFitCameraUpdate()
      }
      cameraUpdate?.let {
          gaoDeMap.animateCamera(it)
      }
  }

  private fun setCollect(isCollect: Int) {
      // This keeps the loaded class in sync so the next toggle sends the opposite flag. The icon
      // is set as the top compound drawable.
      busClass?.isCollect = isCollect
      classesDetailsCollect.visibility = View.VISIBLE
      val collectResId = if (isCollect == 0) {
          R.drawable.icon_bus_classes_collect
      } else {
          R.drawable.icon_bus_classes_collect_select
      }
      classesDetailsCollect.setCompoundDrawablesWithIntrinsicBounds(0, collectResId, 0, 0)
  }

  private fun requestCollect(flag: Int) {
      val classes = busClass
      if (classes != null) {
          // The UI and cached flag change only in the success callback, so a failed request leaves
          // the current state shown.
          viewModel.collectClass(classes.routeNo, classes.classNo, flag.toString(), {
            setCollect(flag)
            showToast("操作成功")
        }, {
          showToast(it.message.toString())
        })
      }
  }

  private fun moveToPoint(latLng: LatLng?) {

      latLng?.let {
          // Station coordinates are converted from GPS here in the same way as the markers, so the
          // camera lands on the marker position.
          val gpsPoint = CoordinateConverter(activity)
                  .run {
                      from(CoordinateConverter.CoordType.GPS)
                      coord(it)
                      convert()
                  }
          // A single-point bounds positions that point within the padded rectangle that
          // newBoundsUpdate creates.
          val cameraUpdate = with(LatLngBounds.Builder()) {
              include(gpsPoint)
              build()
          }.let {
              // In single mode, the top padding is half the space above maxOffset and the bottom
              // padding is maxOffset; for example, a height of 2000 and maxOffset of 1600 gives
              // 200 and 1600. In full mode, top is the height minus exitOffset, padded top by half
              // of that and bottom by all of it.
              if (mode == MODE_SINGLE) {
                  newBoundsUpdate(it, (ScreenUtils.getAppScreenHeight() - maxOffset) / 2, maxOffset)
              } else {
                  val top = ScreenUtils.getAppScreenHeight() - exitOffset
                  newBoundsUpdate(it, top / 2, top)
              }
          }
          gaoDeMap.animateCamera(cameraUpdate, 200, null)
      }

  }

    private fun newBoundsUpdate(bounds: LatLngBounds, topPadding: Int, bottomPadding: Int): CameraUpdate {
        // The left and right padding is fixed at 72 px, matching buildFitCameraUpdate.
        val cameraUpdate =
            CameraUpdateFactory.newLatLngBoundsRect(bounds, 72, 72, topPadding, bottomPadding)
        return cameraUpdate
    }

  override fun onDestroy() {
      super.onDestroy()
      // The MapView lifecycle is forwarded by hand in this and the following overrides.
      mMapView.onDestroy()
  }

  override fun onResume() {
      super.onResume()
      mMapView.onResume()
  }

  override fun onPause() {
      super.onPause()
      mMapView.onPause()
  }

  override fun onSaveInstanceState(outState: Bundle) {
      super.onSaveInstanceState(outState)
      mMapView.onSaveInstanceState(outState)
  }

  /**
   * These getters expose the lazy values, so each is computed on first access and then reused.
   */
  private val activity: Activity
    get() = activityLazy

  private val exitOffset: Int
    get() = exitOffsetLazy

  private val maxOffset: Int
    get() = maxOffsetLazy

  private val classNo
    get() = busClassNoLazy

  private val transparentColor: Int
    get() = transparentColorLazy

  private val bottomView: ClassesDetailsBottomView
    get() = bottomViewLazy

  private val gaoDeMap: AMap
    get() = gaoDeMapLazy
}
