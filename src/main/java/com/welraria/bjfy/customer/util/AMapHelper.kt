/*
 * Wraps an AMap MapView so a screen can drive it through one object. On construction it registers
 * application-wide activity lifecycle callbacks, calls the view's onCreate, centres the camera on
 * AMapUtil.latLonPoint at globalZoom and turns off most UI controls and gestures. The callbacks
 * forward resume, pause, save-state and destroy to the MapView, and toggle my-location on start
 * and stop, but only for activities whose simple class name matches the view's original context.
 * Markers and textured dotted polylines added through it are kept in two lists, which the
 * clearing, lookup and zoomToFit methods read. When isConvert is set, points passed to addMarker
 * and addLine are converted from coordType before drawing.
 */
package com.welraria.bjfy.customer.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.Toast
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.blankj.utilcode.util.ScreenUtils
import com.welraria.bjfy.customer.R

/**
 * @desc: 高德地图的工具类
 *
 * @param mMapView MapView
 * @param globalZoom Float 地图显示的缩放级别
 * @param useLocationSource Boolean 是否使用定位资源
 * @param isConvert Boolean  使用到的坐标是否需要进行坐标转换
 * @param coordType CoordType 转换的坐标系类型
 */
class AMapHelper(val mMapView: MapView,
                private val globalZoom: Float = 15F,
                private val useLocationSource: Boolean = false,
                private val isConvert: Boolean = false,
                private val coordType: CoordinateConverter.CoordType = CoordinateConverter.CoordType.GPS) {

    /**
     * Exists only to host TransformMarker, which callers reach as Markers.TransformMarker or
     * AMapHelper.TransformMarker.
     */
    companion object Markers {

        /**
         * Result type of the transform given to addMarkers; each field feeds one addMarker
         * argument and keeps the same defaults: zIndex 10, anchor at the icon centre, visible.
         */
        data class TransformMarker(val bitmap: BitmapDescriptor,
                                val latitude: Double,
                                val longitude: Double,
                                val zIndex: Float = 10f,
                                val anchorX: Float = 0.5f,
                                val anchorY: Float = 0.5f,
                                val isVisible: Boolean = true)
    }

    // 上下文
    private val context: Context = mMapView.context.applicationContext
    // 当前 Activity 的名称
    private val className: String = mMapView.context.javaClass.simpleName

    // AMap 对象，
    val aMap: AMap by lazy { mMapView.map }

    // 定义 Marker 的容器数据
    private val markers: MutableList<Marker> by lazy { mutableListOf<Marker>() }
    // 定义多段线，即：路线数据的容器
    private val polylines: MutableList<Polyline> by lazy { mutableListOf<Polyline>() }

    /**
     * 定义声明周期的管理
     */
    private val lifecycleCallbacks: Application.ActivityLifecycleCallbacks =
            object : Application.ActivityLifecycleCallbacks {

                // Left empty; the MapView's onCreate is called from init instead.
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                }

                // Matching uses only the simple class name, so an activity of that class triggers
                // these calls.
                override fun onActivityStarted(activity: Activity) {
                    // 只有当前 Activity 的名称和这个Activity 的名称相同的时候才激活定位
                    if (useLocationSource && activity.javaClass.simpleName == className) {
                        // Uses the default style; enableMyLocation returns early if the layer is
                        // already on, so repeated starts add nothing.
                        enableMyLocation()
                    }
                }

                override fun onActivityResumed(activity: Activity) {
                    if (activity.javaClass.simpleName == className) {
                        // The MapView must receive its host's lifecycle calls, which is why every
                        // matching event is forwarded here.
                        mMapView.onResume()
                    }
                }

                override fun onActivityPaused(activity: Activity) {
                    if (activity.javaClass.simpleName == className) {
                        mMapView.onPause()
                    }
                }

                // After a stop, the next onActivityStarted re-enables the layer with
                // enableMyLocation's default arguments, so any custom style passed earlier is
                // replaced.
                override fun onActivityStopped(activity: Activity) {
                    if (useLocationSource && activity.javaClass.simpleName == className) {
                        disableMyLocation()
                    }
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                    if (activity.javaClass.simpleName == className) {
                        mMapView.onSaveInstanceState(outState)
                    }
                }

                // Destroy is the last event handled: the view is destroyed and the callback
                // unregisters itself, so the helper must not be used on this map afterwards.
                override fun onActivityDestroyed(activity: Activity) {
                    if (activity.javaClass.simpleName == className) {
                        // Must run before unregistering so the view is torn down while the
                        // callback still matches.
                        mMapView.onDestroy()
                        (context as Application).unregisterActivityLifecycleCallbacks(this)
                    }
                }
            }

    /**
     * Order matters: callbacks are registered first so later lifecycle events reach the view, and
     * onCreate(null) runs before the camera and UI settings are touched. Passing null means no
     * saved map state is restored. The Application cast works only when the view's
     * applicationContext is the Application.
     */
    init {
        // 注册Activity的声明周期的回调
        (context as Application).registerActivityLifecycleCallbacks(lifecycleCallbacks)

        // 启用激活定位服务
        if (useLocationSource) enableMyLocation()

        // 启用地图容器
        mMapView.onCreate(null)

        // 初始化时将地图定位到默认位置
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                AMapUtil.latLonPoint.toLatLngFromPoint(), globalZoom))

        // 用来对地图上的控制组件进行展示
        with(aMap.uiSettings) {
            // 禁用指南针
            isCompassEnabled = false
            // 禁用 mylocationButton
            isMyLocationButtonEnabled = false
            // 禁用比例尺
            isScaleControlsEnabled = false
            // 禁用缩放工具
            isZoomControlsEnabled = false
            // 设置logo显示的位置
            logoPosition = 0
            // 禁用定位按钮
            isMyLocationButtonEnabled = false
            // 禁止地图的旋转
            isRotateGesturesEnabled = false
            // 禁止 tilt gestures，也就是2.5D状态下的俯仰角
            isTiltGesturesEnabled = false
        }
    }

    /**
     * 清除多段路线
     */
    private fun clearPolylines() {
        // Each overlay is removed from the map before the list is emptied, so later zoomToFit and
        // lookups no longer see it.
        polylines.forEach { it.remove() }
        polylines.clear()
    }

    /**
     * 清除 Markers
     */
    private fun clearMarkers() {
        markers.forEach { it.remove() }
        markers.clear()
    }

    /**
     * 清除 overlays，即：Markers 和 多段线的数据。
     */
    fun clearOverlays() {
        // Polylines are cleared first, then markers; the two steps are independent.
        clearPolylines()
        clearMarkers()
    }

    /**
     * 当前地图的中心位置
     */
    fun getCameraTarget(): LatLng? = aMap.cameraPosition?.target

    /**
     * 是否有我的位置信息
     */
    fun hasMyLocation(): Boolean =
            (aMap.myLocation?.latitude ?: 0.0) != 0.0 && (aMap.myLocation?.longitude ?: 0.0) != 0.0

    /**
     * 禁用/停用 MyLocation
     */
    fun disableMyLocation() {
        // Turning the layer off also re-arms enableMyLocation, whose guard skips all work while
        // the layer is on.
        aMap.isMyLocationEnabled = false
    }

    /**
     * 设置相机监听事件
     */
    fun setCameraChangeListener(onReload: ((CameraPosition?) -> Unit)) {
        // Replaces any camera listener set earlier on this map.
        aMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition?) {
            }

            // Only finished camera moves reach the callback; intermediate changes during a drag or
            // animation are ignored.
            override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                onReload.invoke(cameraPosition)
            }

        })
    }

    /**
     * 设置 Marker 的点击事件
     */
    fun setMarkerClickListener(onReload: (Marker) -> Unit) {
        aMap.setOnMarkerClickListener {
            onReload.invoke(it)
            // Returning true marks the click as handled, which suppresses AMap's default handling
            // of it.
            return@setOnMarkerClickListener true
        }
    }

    /**
     * 激活位置更新类型
     */
    fun enableMyLocation(showMyLocation: Boolean = true,
                                interval: Long = 2000L,
                                strokeWidth: Float = 0F,
                                strokeColor: Int = Color.parseColor("#00FFFFFF"),
                                radiusFillColor: Int = Color.parseColor("#00FFFFFF"),
                                myLocationIcon: BitmapDescriptor = BitmapDescriptorFactory.fromResource(
                                        R.drawable.icon_mylocation),
                                myLocationType: Int = 5,
                                locationSource: AMap.OnMyLocationChangeListener? = null) {
        // If the layer is already on, the whole call is ignored, including a new style or
        // listener; call disableMyLocation first to change them.
        if (!aMap.isMyLocationEnabled) {
            aMap.myLocationStyle = MyLocationStyle().apply {
                interval(interval)
                strokeWidth(strokeWidth)
                strokeColor(strokeColor)
                radiusFillColor(radiusFillColor)
                myLocationIcon(myLocationIcon)
                myLocationType(myLocationType)
                showMyLocation(showMyLocation)
            }
            aMap.isMyLocationEnabled = true
            // The listener is added only on the call that switches the layer on.
            if (locationSource != null) aMap.addOnMyLocationChangeListener(locationSource)
        }
    }

    /**
     * Shared body of every addMarker overload and of addMarkers, so conversion and tracking happen
     * in one place.
     */
    private fun addMarker2(descriptor: BitmapDescriptor, latitude: Double, longitude: Double, zIndex: Float = 10F,
                           anchorX: Float = 0.5F, anchorY: Float = 0.5F, visible: Boolean = true) {

        // With isConvert set, raw coordinates are converted from coordType before the marker is
        // placed.
        val latLng: LatLng = if (isConvert) {
            convertCoord(LatLng(latitude, longitude))
        } else {
            LatLng(latitude, longitude)
        }

        aMap.addMarker(MarkerOptions().apply {
            icon(descriptor)
            position(latLng)
            anchor(anchorX, anchorY)
            zIndex(zIndex)
            visible(visible)
        }).apply {
            // Tags the marker with its drawn position as text, for example 39.9 and 116.4 give
            // "39.9,116.4"; when isConvert is set these are the converted values.
            `object` = "${latLng.latitude},${latLng.longitude}"
            // Tracking here is what lets clearMarkers, getMarkersByZIndex, indexOfMarker and
            // zoomToFit see the marker.
            markers.add(this)
        }
    }

    /**
     * 单个 Marker 的自定义图标
     * @param bitmap BitmapDescriptor 图标的描述器对象
     * @param zIndex Float 此标记的叠加顺序
     * @param visible Boolean 是否要显示此标记
     */
    fun addMarker(bitmap: BitmapDescriptor, latitude: Double, longitude: Double, zIndex: Float = 10F,
                  anchorX: Float = 0.5F, anchorY: Float = 0.5F, visible: Boolean = true) {
        addMarker2(bitmap, latitude, longitude, zIndex, anchorX, anchorY, visible)
    }

    /**
     * 单个 Marker 的自定义图标
     * @param bitmap BitmapDescriptor 图标的描述器对象
     * @param zIndex Float 此标记的叠加顺序
     * @param visible Boolean 是否要显示此标记
     */
    fun addMarker(bitmap: BitmapDescriptor, point: LatLonPoint, zIndex: Float = 10F,
                  anchorX: Float = 0.5F, anchorY: Float = 0.5F, visible: Boolean = true) {
        // Delegates to the Double overload, so a LatLonPoint goes through the same conversion
        // check.
        addMarker(bitmap, point.latitude, point.longitude, zIndex, anchorX, anchorY, visible)
    }

    /**
     * 单个 Marker 的自定义图标
     * @param bitmap BitmapDescriptor 图标的描述器对象
     * @param zIndex Float 此标记的叠加顺序
     * @param visible Boolean 是否要显示此标记
     */
    fun addMarker(bitmap: BitmapDescriptor, latLng: LatLng, zIndex: Float = 10F,
                  anchorX: Float = 0.5F, anchorY: Float = 0.5F, visible: Boolean = true) {
        // Also delegates to the Double overload; isConvert applies to this LatLng as to raw
        // numbers.
        addMarker(bitmap, latLng.latitude, latLng.longitude, zIndex, anchorX, anchorY, visible)
    }

    /**
     * Maps each item to a LatLng, converts it when isConvert is set, and draws the result as one
     * textured line. An empty list still adds a polyline with no points.
     */
    fun <T : Any> addLine(data: List<T>,
                          transform: (T) -> LatLng,
                          lineTexturePath: String = "overlay_green_bottom.png",
                          width: Float = 22F,
                          zIndex: Float = 8F) {
        val latLngList = mutableListOf<LatLng>()
        for (item in data) {
            val point: LatLng = transform(item)
            latLngList.add(if (isConvert) convertCoord(point) else point)
        }
        addTexturedLine(latLngList, lineTexturePath, width, zIndex)
    }

    /**
     * Unlike addLine, draws the points as given, without the isConvert step; the texture is loaded
     * from the app's assets by path.
     */
    fun addTexturedLine(data: List<LatLng>,
                        lineTexturePath: String = "overlay_green_bottom.png",
                        width: Float = 22F,
                        zIndex: Float = 8F) {
        // 线的纹理图片
        val descriptor = BitmapDescriptorFactory.fromAsset(lineTexturePath)
        // 绘制
        addTexturedPolyline(descriptor, data, width, zIndex)
    }

    /**
     * Builds one dotted polyline that uses a single texture, and records it in polylines for
     * clearing and zoomToFit.
     */
    private fun addTexturedPolyline(descriptor: BitmapDescriptor, list: List<LatLng>, width: Float, zIndex: Float) {
        // 添加一个定制好的描述符
        val textureList = ArrayList<BitmapDescriptor>()
        textureList.add(descriptor)

        // 每个坐标点都使用第一个纹理
        val textureIndex = ArrayList<Int>()
        // One texture index per point, all pointing at entry 0; three points give [0, 0, 0].
        for (position in 0 until list.size) {
            textureIndex.add(0)
        }

        // 构建的 PolylineOptions 对象
        val options = PolylineOptions()
                .setCustomTextureIndex(textureIndex)
                .setCustomTextureList(textureList)
                .setDottedLine(true)
                .width(width)
                .addAll(list)
                .zIndex(zIndex)
        // 往导航地图上去添加线的Overlay
        polylines.add(aMap.addPolyline(options))
    }

    /**
     * Creates a new converter on each call and converts one point from coordType into the map's
     * own coordinate system.
     */
    fun convertCoord(latLng: LatLng): LatLng {
        with(CoordinateConverter(context)) {
            from(coordType)
            coord(latLng)
            return convert()
        }
    }

    /** 添加多个 Markers */
    fun <T : Any> addMarkers(data: List<T>, transform: (Int, T) -> Markers.TransformMarker) {
        // The index is passed so the transform can vary icon or zIndex by position.
        data.forEachIndexed { index, t ->
            with(transform.invoke(index, t)) {
                // Goes through addMarker, so each TransformMarker is converted and tracked like a
                // single marker.
                addMarker(bitmap, latitude, longitude, zIndex, anchorX, anchorY, isVisible)
            }
        }
    }

    /**
     * 根据 zIndex 来决定加载哪些 Marker
     */
    fun getMarkersByZIndex(zIndex: Float? = null): MutableList<Marker> {
        // With no zIndex the live internal list is returned, so changes made by the caller change
        // the tracked markers; with a zIndex a new list is built.
        if (zIndex == null) return markers
        val filterList = mutableListOf<Marker>()
        markers.forEach {
            // Compares floats exactly; markers added with the default 10F match only a query of
            // 10F.
            if (it.options.zIndex == zIndex) filterList.add(it)
        }
        return filterList
    }

    /**
     * Gives -1 for a marker this helper does not track, such as one removed by clearMarkers.
     */
    fun indexOfMarker(marker: Marker): Int = if (markers.contains(marker)) {
        markers.indexOf(marker)
    } else -1

    /**
     * 缩放以适应其 Markers 或 Polylines
     * @param paddingLeft Int
     * @param paddingRight Int
     * @param paddingTop Int
     * @param paddingBottom Int
     * @param ignoreMyLocation Boolean
     */
    fun zoomToFit(paddingLeft: Int = 100,
                  paddingRight: Int = 100,
                  paddingTop: Int = 100,
                  paddingBottom: Int = 100,
                  ignoreMyLocation: Boolean = true) {
        // With nothing drawn there is no bounds to fit, so the camera only recentres on the user
        // or resets the zoom.
        if (markers.isEmpty() && polylines.isEmpty()) {
            // The location counts only when a fix exists and the caller passes ignoreMyLocation =
            // false.
            if (hasMyLocation() && !ignoreMyLocation) {
                val locationPoint = LatLng(aMap.myLocation.latitude, aMap.myLocation.longitude)
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(locationPoint, globalZoom))
            } else {
                // 位置不可用或忽略位置时，缩放到既定缩放级别
                aMap.animateCamera(CameraUpdateFactory.zoomTo(globalZoom))
            }
        } else {
            // The bounds grow to cover every tracked marker position and every polyline point.
            val boundsBuilder = LatLngBounds.Builder()
            // 包含所有 Marker 的位置
            markers.forEach { boundsBuilder.include(it.options.position) }
            // 包含所有多段线的坐标点
            polylines.forEach { it.options.points.forEach { p -> boundsBuilder.include(p) } }
            // 如果我们的位置可用且用户愿意使用它们，也让它成为边界的一部分
            if (hasMyLocation() && !ignoreMyLocation) {
                val locationPoint = LatLng(aMap.myLocation.latitude, aMap.myLocation.longitude)
                boundsBuilder.include(locationPoint)
            }
            // Fits the bounds inside the map with the given pixel padding on each side.
            aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(
                    boundsBuilder.build(),
                    paddingLeft,
                    paddingRight,
                    paddingTop,
                    paddingBottom))
        }
    }

    /**
     * Animates the camera; a null zoom keeps the current zoom level.
     */
    fun animateTo(latLng: LatLng, zoom: Float? = null) {
        // 如果未指定缩放级别，则仅移动地图
        if (zoom == null) aMap.animateCamera(CameraUpdateFactory.newLatLng(latLng))
        // 如果指定了缩放级别，则应用它
        else aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom))
    }

    /**
     * 在用户位置居中地图
     */
    fun centerOnMyLocation() {
        // hasMyLocation treats a latitude or longitude of exactly 0.0 as having no fix.
        if (hasMyLocation()) {
            val locationPoint = LatLng(aMap.myLocation.latitude, aMap.myLocation.longitude)
            // 在用户位置对地图上的镜头进行动画处理。
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(locationPoint, globalZoom))
        } else {
            // 提供给用户一个短暂的反馈，一个简单的吐司是最好的
            val toast = Toast.makeText(context.applicationContext, "抱歉,无法获取位置信息", Toast.LENGTH_SHORT)
            // Centres the toast and shifts it down by a quarter of the screen height; a 1920-pixel
            // screen gives a 480-pixel offset.
            toast.setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4)
            toast.show()
        }
    }

    /**
     * 摄像机
     */
    fun setCameraPosition(latLng: LatLng,
                          zoom: Float = globalZoom,
                          tilt: Float = 0F,
                          bearing: Float = 0F) {
        // Jumps without animation, unlike animateTo; tilt and bearing default to 0, a flat,
        // north-up view.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, zoom, tilt, bearing)))
    }

}
