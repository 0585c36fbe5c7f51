/*
 * Callback from MineFragment's hotline flow that shows a short "获取权限失败" toast through the
 * fragment's activity.
 */
package com.welraria.bjfy.customer.ui.mine

import android.view.Gravity
import android.widget.Toast
import com.blankj.utilcode.util.ScreenUtils

class PermissionDeniedToastAction(private val fragment: MineFragment) : () -> Unit {
    override fun invoke() {
        // activity is null once the fragment is detached, and then no toast is shown.
        fragment.activity?.let {
            val toast = Toast.makeText(
                it.applicationContext,
                "获取权限失败",
                Toast.LENGTH_SHORT
            )
            // The toast is centred and then shifted by a quarter of ScreenUtils.getScreenHeight().
            toast.setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4)
            toast.show()
        }
    }
}
