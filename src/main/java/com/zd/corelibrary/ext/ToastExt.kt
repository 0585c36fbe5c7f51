package com.zd.corelibrary.ext

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import com.blankj.utilcode.util.ScreenUtils

/**
 * Describe: 显示toast
 */
/**
 * 显示toast
 * @receiver Context
 * @param value String
 */
fun Context.showToast(value: String) {
    // Uses the application context, so any Context receiver works. The toast is centred, then
    // shifted down by a quarter of ScreenUtils.getScreenHeight().
    val toast = Toast.makeText(applicationContext, value, Toast.LENGTH_SHORT)
    //修改toast位置
    toast.setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4)
    toast.show()
}
