/*
 * Builds signed requests for the feedback screen and hands each one to NetWorkManager through the
 * base class's launch helpers, which pass the result to onSuccess or onFailed. Every request
 * method fills an alphabetically ordered map, puts it on a RequestBaseBean and signs that bean
 * before sending it. uploadImage works differently and returns a cold Flow: a compressed bitmap's
 * bytes pass through UploadFlow, which posts them to the given address, then through ResultFlow,
 * which forwards the response. Nothing is compressed or sent until a caller collects that Flow.
 */
package com.welraria.bjfy.customer.ui.mine.feedback

import android.graphics.Bitmap
import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.FeedBackBusinessType
import com.welraria.bjfy.customer.net.bean.Url
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.BitmapUtils
import com.welraria.bjfy.customer.util.SignUtils
import com.welraria.bjfy.customer.util.UserManager
import com.zd.corelibrary.network.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOn
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 功能：意见反馈界面需要用的viewmodel
 */
class FeedBackViewModel : BaseViewModel() {

    /**
     * 请求上传文件所需要List<Url>,指定次数次数
     */
    fun requestImageUrls(
        imageNum: Int,//需要上传的图片个数
        onSuccess: (ArrayList<Url>) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        launchWithResult({
            // sortedMapOf keeps the keys in alphabetical order, so the map iterates the same way
            // however the entries are added.
            val dataMap = sortedMapOf<String, Any?>()
            dataMap["imageNum"] = imageNum
            val base = RequestBaseBean()
            base.data = dataMap
            // base.data is assigned first, so the bean handed to signRequest already carries the
            // map.
            base.sign = SignUtils.signRequest(base)
            NetWorkManager.getInstance().fetchFileUrls(base)
        }, onSuccess, onFailed, {}, false)
    }

    /**
     * 加载反馈业务
     */
    fun loadBusinessTypes(
        onSuccess: (ArrayList<FeedBackBusinessType>) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        launchOnlyResult({
            // The map stays empty because this call takes no parameters; it is still attached and
            // signed like the others.
            val dataMap = sortedMapOf<String, Any?>()
            val base = RequestBaseBean()
            base.data = dataMap
            base.sign = SignUtils.signRequest(base)
            NetWorkManager.getInstance().fetchFeedBackBusinessTypeList(base)
        }, onSuccess, onFailed)
    }

    /**
     * 下载文件
     */
    fun downloadFile(downloadUrl: String, onSuccess: (Any?) -> Unit, onFailed: (ApiException) -> Unit) {
        launchOnlyResult({
            val dataMap = sortedMapOf<String, Any?>()
            val base = RequestBaseBean()
            // The key is added after base is created but before base.data is set, so the signed
            // map includes it.
            dataMap["downloadUrl"] = downloadUrl
            base.data = dataMap
            base.sign = SignUtils.signRequest(base)
            NetWorkManager.getInstance().removeAppFile(base)
        }, onSuccess, onFailed)
    }


    /**
     * 提交反馈内容
     */
    fun submitFeedback(
        businessType: String,
        content: String,
        images: ArrayList<String>,
        onSuccess: (Any?) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        launchOnlyResult({
            val data = sortedMapOf<String, Any?>()
            val base = RequestBaseBean()
            data.apply {
                // If there is no current user, the phone and submitUser entries are stored as null
                // rather than left out.
                this["phone"] = UserManager.instance.getUser()?.phone
                this["businessType"] = businessType
                this["content"] = content
                // The whole list of image strings is placed under one key.
                this["images"] = images
                this["submitUser"] = UserManager.instance.getUser()?.userId
            }
            base.data = data
            base.sign = SignUtils.signRequest(base)
            NetWorkManager.getInstance().fetchFeedBackUpload(base)
        }, onSuccess, onFailed)
    }

    //压缩图片后上传到指定地址
    fun uploadImage(bitmap: Bitmap?, urls: String): Flow<Any?> {
        // Only the lambda is handed over here; the bitmap is compressed when the returned Flow is
        // collected.
        val requestFlow: Flow<ByteArray> = requestFlow {
            BitmapUtils.compressBitmap(bitmap, 50, 500)
        }

        val liner = UploadFlow(requestFlow, urls)
        // flowOn(Dispatchers.IO) moves the compression and upload above this point onto the IO
        // dispatcher, while the collector keeps its own context.
        val resultFlow = ResultFlow(liner).flowOn(Dispatchers.IO)
        return resultFlow
    }


    //上传压缩后图片数据的Flow
    class UploadFlow(private val upstream: Flow<ByteArray>, private val urls: String) : Flow<Any?> {
        @OptIn(kotlinx.coroutines.InternalCoroutinesApi::class) override suspend fun collect(collector: FlowCollector<Any?>) {
            // Wraps the downstream collector, so each ByteArray from upstream becomes one upload
            // and one emitted result.
            upstream.collect(UploadCollector(collector))
        }

        /**
         * 自定义的Flow收集器
         */
        inner class UploadCollector(private val collector: FlowCollector<Any?>) :
            FlowCollector<ByteArray> {
            override suspend fun emit(value: ByteArray) {
                val requestBody = RequestBody.create(MediaType.parse("image/*"), value)
                val result = NetWorkManager.getInstance()
                    .sendSignedRequest(requestBody, urls)
                // Emits the upload response downstream; if the call throws, nothing is emitted and
                // collection stops.
                collector.emit(result)
            }
        }
    }

    //将上游结果原样转发的Flow
    class ResultFlow(private val upstream: Flow<Any?>) : Flow<Any?> {
        @OptIn(kotlinx.coroutines.InternalCoroutinesApi::class) override suspend fun collect(collector: FlowCollector<Any?>) {
            upstream.collect(ResultCollector(collector))
        }

        /**
         * Passes every value through unchanged, including null.
         */
        class ResultCollector(private val collector: FlowCollector<Any?>) :
            FlowCollector<Any?> {
            override suspend fun emit(value: Any?) {
                collector.emit(value)
            }
        }
    }


}
