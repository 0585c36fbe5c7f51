package com.zd.corelibrary.ext

import android.content.Intent

/**
 * 获取字符串扩展参数
 * @param key 键
 * @return 一个字符串string 没有就是字符串"null"
 */
fun <T> Intent.getExtraString(key: T?): String {
    // A null key or a missing extra gives the text "null", never a null reference.
    return (key?.run { getStringExtra(key.toString()) }).toString()
}
