// Stand-in for XPopup 2.x's CenterPopupView: a popup in the middle of the screen.
package com.lxj.xpopup.core

import android.content.Context

open class CenterPopupView(context: Context) : BasePopupView(context)
