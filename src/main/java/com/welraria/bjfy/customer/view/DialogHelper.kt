package com.welraria.bjfy.customer.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import com.blankj.utilcode.util.ScreenUtils
import com.welraria.bjfy.customer.R
import kotlin.jvm.JvmOverloads

object DialogHelper {
    /**
     * 创建弹窗
     * @param context 上下文
     * @param cancelable 是否可取消
     */
    @JvmOverloads
    fun createDialog(context: Context, cancelable: Boolean = false): Dialog {
        return Dialog(context, R.style.dialog_style).apply {
            // One flag controls both back-key and outside-touch cancel; by default the dialog only
            // closes from code.
            setCancelable(cancelable)
            setCanceledOnTouchOutside(cancelable)
            val window: Window? = window
            val lp: WindowManager.LayoutParams? = window?.attributes
            // Three quarters of ScreenUtils.getScreenWidth(), e.g. 1080 gives 810; with a null
            // window nothing is changed.
            lp?.width = (ScreenUtils.getScreenWidth() * 0.75f).toInt()
            lp?.gravity = Gravity.CENTER
            //将属性设置给窗体
            window?.attributes = lp
            window?.setGravity(Gravity.CENTER)
        }
    }
}
