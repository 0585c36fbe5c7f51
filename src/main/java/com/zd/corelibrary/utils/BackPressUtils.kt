/*
 * Sends a back press from an activity or fragment to its FragmentManager. The manager first offers
 * the press to the children of a leading NavHostFragment, then to its own fragments, and finally
 * pops its back stack. A fragment takes the press only if it is visible, has a true user-visible
 * hint, implements AutoSizeSupport and its onBackPressed returns true.
 */
package com.zd.corelibrary.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import com.zd.corelibrary.base.AutoSizeSupport

object BackPressUtils {
    // 使用 FragmentManager 处理返回事件的逻辑
    fun handleBackPress(fm: FragmentManager): Boolean {
        // 处理一次布局导航的 Fragment 事件
        val fragments = fm.fragments
        if (fragments.isNotEmpty()) {
            val firstFragment = fragments.first()
            // Only the first fragment is checked as a navigation host, so a NavHostFragment in any
            // later position is not searched.
            if (firstFragment is NavHostFragment) {
                for (f in firstFragment.childFragmentManager.fragments) {
                    if (isBackHandledBy(f)) return true
                }
            }
        }

        // 处理一次堆栈导航的 Fragment 事件
        for (f in fm.fragments) {
            if (isBackHandledBy(f)) return true
        }

        if (fm.backStackEntryCount > 0) {
            fm.popBackStack()
            return true
        }

        // False means no fragment and no back stack entry consumed the press.
        return false
    }

    fun isBackHandledBy(f: Fragment?): Boolean {
        return f != null && f.isVisible && f.userVisibleHint && f is AutoSizeSupport && f.onBackPressed()
    }

    // 使用 Fragment 处理返回事件的逻辑
    fun handleBackPress(fg: Fragment): Boolean {
        return handleBackPress(fg.childFragmentManager)
    }

    // 使用 FragmentActivity 处理返回事件的逻辑
    fun handleBackPress(activity: FragmentActivity): Boolean {
        return handleBackPress(activity.supportFragmentManager)
    }
}
