// Stand-in for XPopup 2.x's BasePopupView: a view holding getImplLayoutId()'s layout, shown in a Dialog.
package com.lxj.xpopup.core

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout

abstract class BasePopupView(context: Context) : FrameLayout(context) {
    var popupInfo: PopupInfo = PopupInfo()
    private var dialog: Dialog? = null
    private var created = false

    protected open fun getImplLayoutId(): Int = 0

    protected open fun onCreate() {}

    protected open fun getPopupGravity(): Int = Gravity.CENTER

    protected open fun getPopupWidth(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    fun show(): BasePopupView {
        if (!created) {
            if (getImplLayoutId() != 0) LayoutInflater.from(context).inflate(getImplLayoutId(), this, true)
            created = true
            onCreate()
        }
        val d = dialog ?: Dialog(context).also { dialog = it; it.requestWindowFeature(Window.FEATURE_NO_TITLE) }
        (parent as? ViewGroup)?.removeView(this)
        d.setContentView(this)
        d.setCancelable(popupInfo.dismissOnBackPressed)
        d.setCanceledOnTouchOutside(popupInfo.dismissOnTouchOutside)
        // The window gets a transparent background and no shadow or animation is drawn in this
        // stub, unlike XPopup, whose popups by default dim the screen behind them and animate in.
        d.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(getPopupGravity())
            setLayout(getPopupWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        d.show()
        return this
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
