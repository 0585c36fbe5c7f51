package com.welraria.bjfy.customer.base

import com.zd.corelibrary.base.BaseBean
import com.zd.corelibrary.event.Event
import com.zd.corelibrary.network.ApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * App 的 ViewModel 基类：corelibrary 的 BaseViewModel 加上页面常用的两种请求方式
 */
open class BaseViewModel : com.zd.corelibrary.base.BaseViewModel() {

    /**
     * 只关心请求是否成功的请求（data 可能为空）
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> launchOnlyResult(
        block: suspend CoroutineScope.() -> BaseBean<T>,
        success: (T) -> Unit,
        error: (ApiException) -> Unit = { events.messageEvent.postValue(Event(it.code, it.message ?: "")) },
        complete: () -> Unit = {},
        showLoading: Boolean = true
    ): Job = launchOnlyresult(block, { success(it as T) }, error, complete, showLoading)

    /**
     * 需要返回数据的请求：data 为空时回调 onEmpty，否则回调 onSuccess
     */
    fun <T> launchWithResult(
        block: suspend CoroutineScope.() -> BaseBean<T>,
        onSuccess: (T) -> Unit,
        onFailed: (ApiException) -> Unit = { events.messageEvent.postValue(Event(it.code, it.message ?: "")) },
        onComplete: () -> Unit = {},
        showLoading: Boolean = true,
        onEmpty: () -> Unit = {}
    ): Job = launchOnlyresult(block, { if (it == null) onEmpty() else onSuccess(it) }, onFailed, onComplete, showLoading)
}
