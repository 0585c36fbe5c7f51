package com.welraria.bjfy.customer.base

/**
 * App 的 Fragment 基类，即 corelibrary 的 BaseFragment
 */
abstract class BaseFragment<VM : BaseViewModel> : com.zd.corelibrary.base.BaseFragment<VM>()
