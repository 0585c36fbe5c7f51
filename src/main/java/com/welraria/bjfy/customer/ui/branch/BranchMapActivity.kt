/*
 * Shows one branch on a map from its intent extras and opens route planning toward it. initData
 * starts the map view's lifecycle, fills the name and address, and wires the back, locate and plan
 * buttons. initListener builds the AMapHelper, turns on my-location, places the branch marker and
 * moves the camera there. The button listeners read aMapOverlayUtil only when tapped, so it must
 * already be assigned by initListener. planAddresses is kept between taps and sent whole to
 * PlanActivity.
 */
package com.welraria.bjfy.customer.ui.branch

import android.content.Intent
import android.os.Bundle
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.Address
import com.welraria.bjfy.customer.ui.line.marker.MapStationView
import com.welraria.bjfy.customer.ui.plan.PlanActivity
import com.welraria.bjfy.customer.util.AMapHelper
import com.zd.corelibrary.ext.setTextIfNotNull
import com.welraria.bjfy.customer.R
import kotlinx.android.synthetic.main.activty_branch_map.*
import java.io.Serializable

class BranchMapActivity : BaseActivity<BranchMapViewModel>() {

    private lateinit var aMapOverlayUtil: AMapHelper
    /**
     * Each extra falls back to an empty string when missing; the coordinates stay strings and are
     * parsed to Double only for the marker and camera.
     */
    private val name by lazy { intent.getStringExtra("branch_name") ?: "" }
    private val address by lazy { intent.getStringExtra("branch_address") ?: "" }
    private val longitude by lazy { intent.getStringExtra("branch_longitude") ?: "" }
    private val latitude by lazy { intent.getStringExtra("branch_latitude") ?: "" }
    /**
     * Holds at most the keys "plan_start" and "plan_end"; the same map is refilled on each tap.
     */
    private val planAddresses = mutableMapOf<String, Address>()

    override fun getLayoutId(): Int {
        return R.layout.activty_branch_map
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The map view gets the saved state first, before any map calls are made on it.
        mMapView.onCreate(savedInstanceState)
        applyStatusBarPadding(flToolbar)
        setStatusBarLightMode(true)
        branchMapName.setTextIfNotNull(name)
        branchMapAddress.setTextIfNotNull(address)
        // 返回
        imgBack.setOnClickListener {
            finish()
        }
        // 定位我的位置
        branchMapDw.setOnClickListener {
            aMapOverlayUtil.centerOnMyLocation()
        }
        // 路线规划
        goToPlan.setOnClickListener {
            // Both keys are set on each tap. Without a location fix the start is left out, and the
            // user picks it on the plan screen.
            val myLocation = aMapOverlayUtil.aMap.myLocation
            // Clears any start from an earlier tap, so a lost location fix doesn't leave an old
            // position behind.
            planAddresses.remove("plan_start")
            if (myLocation != null) planAddresses["plan_start"] = Address(
                addrId = null,
                flagType = null,
                addressName = "我的位置",
                addressLongitude = myLocation.longitude.toString(),
                addressLatitude = myLocation.latitude.toString()
            )
            // The end is rebuilt from the branch extras on each tap, overwriting the previous
            // entry.
            planAddresses["plan_end"] = Address(null, null, name, longitude, latitude, address)
            "start: " + planAddresses["plan_start"]
            "end: " + planAddresses["plan_end"]
            // The "plan_start" label is "我的位置" only when the map has a start entry, and empty
            // otherwise, so the label matches the map's contents.
            startActivity(
                Intent(this, PlanActivity::class.java)
                    .putExtra("plan_address", planAddresses as Serializable)
                    .putExtra("plan_start", if (myLocation != null) "我的位置" else "")
                    .putExtra("plan_end", name)
            )
        }
    }

    override fun initListener() {
        // 地图
        aMapOverlayUtil = AMapHelper(mMapView, 18f, true, true).apply {
            enableMyLocation()
            val drawable = MapStationView(this@BranchMapActivity).apply {
                setType(MapStationView.BRANCH_LOCATION, name)
            }
            // 添加站点Marker
            addMarker(BitmapDescriptorFactory.fromView(drawable), latitude.toDouble(), longitude.toDouble())

            // The camera target is passed through convertCoord before animating to zoom 18.
            animateTo(convertCoord(LatLng(latitude.toDouble(), longitude.toDouble())), 18f)
        }
    }

}
