/*
 * Shows short toasts through one Toast that the singleton creates on first use and then reuses,
 * changing its text only when the message differs from the last one. The fields are shared by
 * every call, so the first call fixes the toast's context and its position. Any exception falls
 * back to a new toast that is not stored.
 */
package com.welraria.bjfy.customer.view.bamtoast

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import com.blankj.utilcode.util.ScreenUtils

object ToastHelper {

    val instance get() = this
    private var toast: Toast? = null
    private var lastMessage: String? = null
    private var lastShowTime: Long = 0
    private var currentTime: Long = 0

    /**
     * 吐司展示 2，复用同一个Toast
     */
    fun show2(context: Context?, message: String) {
        try {
            if (null == toast) {
                toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
                // The vertical offset is a quarter of ScreenUtils.getScreenHeight(). It is applied
                // only when the shared toast is first created.
                toast?.setGravity(
                    Gravity.CENTER,
                    0, ScreenUtils.getScreenHeight() / 4
                )
                toast?.show()
                lastShowTime = System.currentTimeMillis()
            } else {
                currentTime = System.currentTimeMillis()
                if (message == lastMessage) {
                    // A repeated message is shown again only when the clock has moved past the
                    // last recorded show time.
                    if (currentTime - lastShowTime > 0) {
                        toast?.show()
                    }
                } else {
                    lastMessage = message
                    toast?.setText(message)
                    toast?.show()
                }
            }
            lastShowTime = currentTime
        } catch (ex: Exception) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

}
