package com.zd.corelibrary.ext

import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * 描述:TextView的扩展方法
 */
/**
 * 仅当参数不为空时，设置文本内容
 * @receiver TextView
 * @param message Message可空的参数
 */
fun <T> TextView.setTextIfNotNull(message: T?) {
    // Null leaves the current text as it is. Any other value is shown through toString.
    message?.let { text = it.toString() }
}

/**
 * 设置drawableLeft
 * @receiver TextView
 * @param id Int
 */
fun TextView.setDrawableLeft(@DrawableRes id: Int) {
    // Each setter passes null for the other three sides, so it clears them. Drawables keep their
    // intrinsic size. ContextCompat.getDrawable throws for an unknown id.
    setCompoundDrawablesWithIntrinsicBounds(
        ContextCompat.getDrawable(
            context,
            id
        ), null, null, null
    )
}

/**
 * 设置drawableRight
 * @receiver TextView
 * @param id Int
 */
fun TextView.setDrawableRight(@DrawableRes id: Int) {
    setCompoundDrawablesWithIntrinsicBounds(
        null,
        null,
        ContextCompat.getDrawable(context, id),
        null
    )
}

/**
 * 设置drawableTop
 * @receiver TextView
 * @param id Int
 */
fun TextView.setDrawableTop(@DrawableRes id: Int) {
    setCompoundDrawablesWithIntrinsicBounds(
        null,
        ContextCompat.getDrawable(context, id),
        null, null
    )
}

/**
 * 清除全部的drawables
 * @receiver TextView
 */
fun TextView.clearDrawables() {
    setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
}
