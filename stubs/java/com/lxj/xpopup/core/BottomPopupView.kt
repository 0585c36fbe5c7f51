// Stand-in for XPopup 2.x's BottomPopupView: a popup at the bottom of the screen, full width.
package com.lxj.xpopup.core

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup

open class BottomPopupView(context: Context) : BasePopupView(context) {
    override fun getPopupGravity(): Int = Gravity.BOTTOM

    override fun getPopupWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT
}
