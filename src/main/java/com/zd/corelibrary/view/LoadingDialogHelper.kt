/*
 * Builds a centred loading dialog with the library's loading style, sized to three quarters of the
 * screen width.
 */
package com.zd.corelibrary.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import com.blankj.utilcode.util.ScreenUtils
import com.zd.corelibrary.R

object LoadingDialogHelper {
    // 创建加载弹窗
    @JvmOverloads
    fun createLoadingDialog(context: Context, canceledOnTouchOutside: Boolean = false): Dialog {
        val dialog = Dialog(context, R.style.loading_dialog_style)

        // 设置对话框的一些属性
        dialog.setCancelable(canceledOnTouchOutside)
        // With the line above, one flag governs both back-key and outside-touch cancelling, so by
        // default neither dismisses the dialog.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)

        val window = dialog.window
        val params = window?.attributes
        // Width is 75% of ScreenUtils.getScreenWidth(). With a null window, no attributes are changed.
        params?.width = (ScreenUtils.getScreenWidth() * 0.75f).toInt()
        params?.gravity = Gravity.CENTER
        window?.attributes = params
        window?.setGravity(Gravity.CENTER)

        // The dialog is returned without being shown, so the caller must call show().
        return dialog
    }
}
