/*
 * Runs requests as coroutines in viewModelScope, keeps their jobs, and turns results and failures
 * into UI events. launchOnlyresult is the main path: it posts the loading event, starts a job
 * through launchJob, and runSafely runs the request on Dispatchers.IO. The returned BaseBean goes
 * to handleResult, and failures other than cancellation reach the error callback as an
 * ApiException. The complete step runs last in every case. Screens observe the lazily built events
 * holder.
 */
package com.zd.corelibrary.base

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.Utils
import com.zd.corelibrary.event.Event
import com.zd.corelibrary.event.SingleLiveEvent
import com.zd.corelibrary.network.ApiException
import com.zd.corelibrary.network.ExceptionHandler
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * ViewModel 层，可直接调用 launchJob 和 launchOnlyresult 进行网络请求
 */
open class BaseViewModel : AndroidViewModel(Utils.getApp()), LifecycleObserver {
    /**
     * Holds every job started through launchJob, including finished ones, so onCleared can cancel
     * them all.
     */
    val jobs = ArrayList<Job>()
    private var lastJob: Job? = null

    override fun onCleared() {
        jobs.forEach { it.cancel() }
        jobs.clear()
    }

    fun launchJob(block: suspend CoroutineScope.() -> Unit): Job {
        // Assigned before being added and returned, so the caller and the list get the same Job.
        lastJob = viewModelScope.launch {
            block()
        }
        jobs.add(lastJob!!)
        return lastJob!!
    }

    /**
     * The flow is cold, so block runs again on each collection and emits one value.
     */
    fun <T> requestFlow(block: suspend () -> T): Flow<T> {
        return flow<T> { emit(block()) }.catch {
            // Any upstream failure reaches the collector as the converted ApiException, not the
            // raw throwable.
            throw ExceptionHandler.toApiException(it)
        }
    }

    /**
     * 具备返回值的请求，返回 lastJob 便于操作
     */
    fun <T> launchOnlyresult(
        block: suspend CoroutineScope.() -> BaseBean<T>,
        success: (T?) -> Unit,
        error: (ApiException) -> Unit = { events.messageEvent.postValue(Event(it.code, it.message ?: "")) },
        complete: () -> Unit = {},
        showLoading: Boolean = true
    ): Job {
        // When showLoading is true, showLoadingEvent fires here and dismissLoadingEvent fires in complete.
        if (showLoading) events.showLoadingEvent.call()
        return launchJob {
            runSafely({
                // Only the request body moves to IO; handling the result and the callbacks run
                // back on the viewModelScope dispatcher.
                withContext(Dispatchers.IO) { block() }
            }, {
                // handleResult throws for unsuccessful beans, and runSafely catches that, so
                // server errors also reach the error callback.
                handleResult(it) { t -> success(t) }
            }, { e ->
                error(e)
            }, {
                if (showLoading) events.dismissLoadingEvent.call()
                complete()
            })
        }
    }

    /**
     * 处理具备返回值的请求
     */
    suspend fun <T> handleResult(
        bean: BaseBean<T>,
        block: suspend CoroutineScope.(T?) -> Unit)
    {
        coroutineScope {
            if (bean.isSuccess()) {
                block(bean.data)
            } else {
                // A null message falls back to this text. Example: status "0015" with no message
                // gives ApiException(800, "Server未知错误").
                val errMsg = bean.message ?: "Server未知错误"
                when (bean.status) {
                    // token过期，以异常的形式抛出
                    "0015", "0007" -> {
                        // The token event is posted before the throw, so observers hear it even
                        // though the error callback also runs.
                        events.tokenEvent.postValue(Event(message = "tokenFailed"))
                        throw ApiException(800, bean.message ?: errMsg)
                    }
                    // 用户未激活，以异常的形式抛出
                    "notActive" -> throw ApiException(600, bean.message ?: errMsg)
                    // 其他不成功
                    else -> throw ApiException(bean.status.toInt(), bean.message ?: errMsg)
                }
            }
        }
    }

    /**
     * 遇到异常后，进行统一异常的处理
     */
    private suspend fun <T> runSafely(
        block: suspend CoroutineScope.() -> BaseBean<T>,
        success: suspend CoroutineScope.(BaseBean<T>) -> Unit,
        error: suspend CoroutineScope.(ApiException) -> Unit,
        complete: suspend CoroutineScope.() -> Unit)
    {
        coroutineScope<Unit> {
            try {
                success(block())
            } catch (e: Throwable) {
                if (e !is CancellationException) {
                    // Cancellation is skipped here, so a cancelled job never reaches the error
                    // callback.
                    error(ExceptionHandler.toApiException(e))
                }
            } finally {
                // Runs after success, error and cancellation alike, so the voidEvent posted in
                // launchOnlyresult always pairs with the showLoadingEvent posted at start.
                complete()
            }
        }
    }

    /**
     * Created on first access. Callbacks such as the default error handler in launchOnlyresult
     * post into it.
     */
    val events: UiEvents by lazy { UiEvents() }

    /**
     * Inner class, so each holder belongs to one view model instance.
     */
    inner class UiEvents {
        // 无参时的使用
        val voidEvent: SingleLiveEvent<Void> by lazy { SingleLiveEvent() }
        // 加载框的显示与隐藏
        val showLoadingEvent: SingleLiveEvent<Void> by lazy { SingleLiveEvent() }
        val dismissLoadingEvent: SingleLiveEvent<Void> by lazy { SingleLiveEvent() }
        // token 失效
        val tokenEvent: SingleLiveEvent<Event> by lazy { SingleLiveEvent() }

        val toastEvent: SingleLiveEvent<String> by lazy { SingleLiveEvent() }
        // 打 Message
        val messageEvent: SingleLiveEvent<Event> by lazy { SingleLiveEvent() }
    }
}
