/*
 * Runs the action at once when the click comes from a different view than the last one. For the
 * same view, it runs only after more than ClickGuard's interval has passed since the last accepted
 * click. All views share the last hash code and time stored in ClickGuard.
 */
package com.zd.corelibrary.ext

import android.view.View

/**
 * 描述:View的点击防抖
 */
fun View.banClickRepeat(clickAction: () -> Unit) {
    setOnClickListener {
        val banClickRepeat = this
        if (banClickRepeat.hashCode() != ClickGuard.getLastHashCode()) {
            ClickGuard.setLastHashCode(banClickRepeat.hashCode())
            ClickGuard.setLastClickTime(System.currentTimeMillis())
            clickAction.invoke()
        } else {
            if (System.currentTimeMillis() - ClickGuard.getLastClickTime() > ClickGuard.getClickInterval()) {
                ClickGuard.setLastClickTime(System.currentTimeMillis())
                clickAction.invoke()
            }
        }
    }
}
