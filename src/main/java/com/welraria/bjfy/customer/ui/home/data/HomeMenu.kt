/*
 * Builds the home screen menu and starts the screen for a tapped entry. getMenuItems supplies nine
 * entries, each with a display name, a drawable and a label flag, and openMenuItem matches an
 * entry's name back to the activity to open. The two methods are tied only by these name strings,
 * so an entry renamed in one place and not the other will do nothing when opened.
 */
package com.welraria.bjfy.customer.ui.home.data

import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils
import com.welraria.bjfy.customer.ui.branch.BranchActivity
import com.welraria.bjfy.customer.ui.lines.LinesActivity
import com.welraria.bjfy.customer.ui.lostandfound.LostAndFoundListActivity
import com.welraria.bjfy.customer.ui.mine.feedback.FeedBackActivity
import com.welraria.bjfy.customer.ui.realbus.RealBusActivity
import com.welraria.bjfy.customer.ui.station.NearlyStationActivity
import com.welraria.bjfy.customer.ui.test.ComingSoonActivity
import com.welraria.bjfy.customer.util.UserStateUtil
import com.welraria.bjfy.customer.R

object HomeMenu {
    /**
     * label is a var, so callers may flip it per item; here only "优惠办卡" starts as true.
     */
    data class MenuItem(val name: String, val icon: Int, var label: Boolean)

    /**
     * Each call builds a new list, so edits to its items do not carry into later calls.
     */
    fun getMenuItems(): ArrayList<MenuItem> = arrayListOf(
        MenuItem("线路查询", R.drawable.icon_bus, false),
        MenuItem("站点地图", R.drawable.icon_clip, false),
        MenuItem("网点查询", R.drawable.icon_plan, false),
        MenuItem("定制公交", R.drawable.icon_home_bus, false),
        MenuItem("优惠办卡", R.drawable.icon_preferntial, true),
        MenuItem("老年卡年审", R.drawable.icon_old, false),
        MenuItem("失物招领", R.drawable.icon_lost, false),
        MenuItem("意见反馈", R.drawable.icon_feed, false),
        MenuItem("实时公交", R.drawable.icon_bus_gps, false)
    )

    fun openMenuItem(name: String, context: Context) {
        /**
         * Names are compared exactly and there is no else branch, so an unknown or empty name does
         * nothing. Three entries open ComingSoonActivity with their own name as the "title" extra,
         * and feedback goes through UserStateUtil.launchPage instead of a direct start.
         */
        when (name) {
            "线路查询" -> ActivityUtils.startActivity(Intent(context, LinesActivity::class.java))

            "站点地图" -> ActivityUtils.startActivity(Intent(context, NearlyStationActivity::class.java))

            "网点查询" -> ActivityUtils.startActivity(Intent(context, BranchActivity::class.java))

            "定制公交" -> ActivityUtils.startActivity(
                Intent(
                    context,
                    ComingSoonActivity::class.java
                ).putExtra("title", "定制公交")
            )

            "优惠办卡" -> ActivityUtils.startActivity(
                Intent(context, ComingSoonActivity::class.java).putExtra(
                    "title",
                    "优惠办卡"
                )
            )

            "实时公交" -> ActivityUtils.startActivity(Intent(context, RealBusActivity::class.java))

            "失物招领" -> ActivityUtils.startActivity(Intent(context, LostAndFoundListActivity::class.java))

            "意见反馈" -> UserStateUtil.launchPage(context, FeedBackActivity::class.java)

            "老年卡年审" -> ActivityUtils.startActivity(
                Intent(context, ComingSoonActivity::class.java).putExtra(
                    "title",
                    "老年卡年审"
                )
            )
        }
    }
}
