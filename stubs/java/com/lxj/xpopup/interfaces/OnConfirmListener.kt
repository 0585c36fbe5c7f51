// Stand-in for XPopup 2.x's OnConfirmListener: called when the confirm button is pressed.
package com.lxj.xpopup.interfaces

fun interface OnConfirmListener {
    fun onConfirm()
}
