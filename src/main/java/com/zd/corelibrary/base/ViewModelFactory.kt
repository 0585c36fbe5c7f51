/*
 * Creates each requested ViewModel by calling its no-argument constructor through reflection, so
 * models that need constructor arguments can't be built here.
 */
package com.zd.corelibrary.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * 通过无参构造方法创建 ViewModel
 */
class ViewModelFactory : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return modelClass.newInstance()
    }
}
