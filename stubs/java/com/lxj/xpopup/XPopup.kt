// Stand-in for XPopup 2.x's XPopup.Builder: collects the popup options and attaches them to a popup view.
package com.lxj.xpopup

import android.content.Context
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.PopupInfo
import com.lxj.xpopup.impl.ConfirmPopupView
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener

class XPopup {
    class Builder(private val context: Context) {
        private val info = PopupInfo()

        fun dismissOnBackPressed(value: Boolean): Builder = apply { info.dismissOnBackPressed = value }

        fun dismissOnTouchOutside(value: Boolean): Builder = apply { info.dismissOnTouchOutside = value }

        fun asConfirm(title: CharSequence?, content: CharSequence?, cancelText: CharSequence?, confirmText: CharSequence?,
                      confirmListener: OnConfirmListener?, cancelListener: OnCancelListener?, isHideCancel: Boolean): ConfirmPopupView {
            val view = ConfirmPopupView(context, title, content, cancelText, confirmText, confirmListener, cancelListener, isHideCancel)
            view.popupInfo = info
            return view
        }

        fun asCustom(view: BasePopupView): BasePopupView {
            view.popupInfo = info
            return view
        }
    }
}
