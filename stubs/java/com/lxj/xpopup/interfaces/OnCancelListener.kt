// Stand-in for XPopup 2.x's OnCancelListener: called when the cancel button is pressed.
package com.lxj.xpopup.interfaces

fun interface OnCancelListener {
    fun onCancel()
}
