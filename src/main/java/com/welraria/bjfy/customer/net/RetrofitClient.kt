/*
 * Builds one shared Retrofit instance over an OkHttp client with a 10 MB disk cache, cache-control
 * rewriting, fixed headers and request logging, and hands out API service proxies from it. The
 * first getInstance call creates the singleton, whose init fills the companion's retrofit field,
 * which createService then reads. A call passes the offline cache interceptor, then the header
 * interceptor, then logging, then OkHttp's cache, and only on a network trip the online cache
 * interceptor.
 */
package com.welraria.bjfy.customer.net

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.norvetra.http.interceptor.LoggingInterceptor
import com.welraria.bjfy.customer.net.common.ApiUrls
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

class RetrofitClient {

    companion object {

        /**
         * Assigned only in init, so reading it before the first getInstance call throws
         * UninitializedPropertyAccessException.
         */
        lateinit var retrofit: Retrofit

        fun getInstance(): RetrofitClient {
            // The holder object is initialised once, on first access, by JVM class initialisation,
            // even under concurrent calls.
            return SingletonHolder.instance
        }
    }

    /**
     * Any construction reassigns the shared companion field; getInstance itself constructs only
     * once.
     */
    init {
        //retrofit初始化
        retrofit =
            Retrofit.Builder().client(createOkHttpClient())
                .addConverterFactory(NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create()).baseUrl(ApiUrls.baseUrl)
                .build()
    }

    /**
     * createOkhttpClient
     *
     */
    fun createOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()

        //超时时间
        builder.connectTimeout(3, TimeUnit.SECONDS)

        //缓存设置
        builder.cache(Cache(File(Utils.getApp().cacheDir, "http"), 10L * 1024 * 1024))
        // Application interceptors run in the order added: this offline one, then common headers,
        // then logging.
        builder.addInterceptor(getOfflineCacheInterceptor())
        // Network interceptors run only when a request reaches the network, so cache hits never
        // pass through this one.
        builder.addNetworkInterceptor(getOnlineCacheInterceptor())

        //设置common headers
        builder.addInterceptor(getCommonHeadersInterceptor())

        //添加log
        builder.addInterceptor(createLogInterceptor())

        //超时时间设置
        builder.readTimeout(20, TimeUnit.SECONDS); //设置读取超时时间
        builder.writeTimeout(20, TimeUnit.SECONDS); //设置写的超时时间

        // Keeps at most 8 idle connections, each dropped after 15 seconds idle.
        builder.connectionPool(okhttp3.ConnectionPool(8, 15L, TimeUnit.SECONDS))

        return builder.build();
    }

    fun createLogInterceptor(): LoggingInterceptor {
        val logInterceptor = LoggingInterceptor.Builder()
            .setEnabled(true)
            .enableLogRequest()
            .enableLogRequestBody()
            .setRequestTag("XuChangHttp")
            .enableLogResponse()
            .setResponseTag("XuChangHttp")
            .build()
        return logInterceptor
    }

    /**
     * common headers
     */
    fun getCommonHeadersInterceptor(): Interceptor {
        return Interceptor { chain ->
            val request = chain.request()
            val requestBuilder = request.newBuilder()
            // header() replaces any existing value, so a caller's own mode or version header is
            // overwritten.
            requestBuilder.header("mode", "android")
            requestBuilder.header("version", "1.1.0")
            requestBuilder.method(request.method(), request.body())
            chain.proceed(requestBuilder.build())
        }
    }

    /**
     * 有网络时，缓存设置
     */
    fun getOnlineCacheInterceptor(): Interceptor {
        return Interceptor { chain ->

            val request = chain.request()
            val value = request.header("Cache-Control")
            if (NetworkUtils.isConnected()) {
                if (value != null) {
                    val response = chain.proceed(request)
                    response.newBuilder().removeHeader("Pragma")
                        .header("Cache-Control", value).build()
                } else {
                    chain.proceed(request)
                }
            } else {
                chain.proceed(request)
            }
        }
    }

    /**
     * 无网络时，缓存设置
     */
    fun getOfflineCacheInterceptor(): Interceptor {
        return Interceptor { chain ->

            var request = chain.request()
            val value = request.header("Cache-Control")

            // Only requests that set Cache-Control are forced to the cache when offline; the rest
            // go on and fail at the network.
            if (!NetworkUtils.isConnected() && value != null) {
                // Served from the client's cache; with no stored entry, OkHttp returns 504 instead
                // of going to the network.
                request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build()
                LogUtils.i("tag", "无网络设置_common");
                val response = chain.proceed(request)
                // 60 * 60 = 3600 seconds, so a stored entry up to one hour stale is accepted.
                val maxAge = 60 * 60;
                response.newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=$maxAge")
                    .removeHeader("Pragma")
                    .build()
            } else {
                chain.proceed(request)
            }
        }
    }

    /**
     * 获取service
     */
    fun <T> createService(service: Class<T>?): T {
        // The !! throws NullPointerException on a null class before create is reached.
        return retrofit.create(service!!) ?: throw RuntimeException("Api service is null!");
    }

    private object SingletonHolder {
        val instance = RetrofitClient()
    }
}
