package com.welraria.bjfy.customer.base

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

/**
 * App 的 Fragment 基类，即 corelibrary 的 BaseFragment
 */
abstract class BaseFragment<VM : BaseViewModel> : com.zd.corelibrary.base.BaseFragment<VM>() {
    /** RxJava 订阅随页面生命周期自动解除 */
    val scopeProvider: AndroidLifecycleScopeProvider by lazy { AndroidLifecycleScopeProvider.from(this) }
}
