package com.zd.corelibrary.base

/**
 * 由 Fragment 实现，处理返回键：返回 true 表示已处理（见 BackPressUtils）
 */
interface AutoSizeSupport {
    fun onBackPressed(): Boolean
}
