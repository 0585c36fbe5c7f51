/*
 * Converts any Throwable from a network call into an ApiException holding a code and a user-facing
 * message. HTTP errors keep their status code. Known parse, connection, SSL and timeout exceptions
 * map to fixed ErrorType entries, and an ApiException passes through unchanged.
 */
package com.zd.corelibrary.network

import android.net.ParseException
import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import org.apache.http.conn.ConnectTimeoutException
import org.json.JSONException
import retrofit2.HttpException

/**
 * 描述:统一异常处理
 */
object ExceptionHandler {
    /**
     * 将异常包装成"ApiException"
     * @param e Throwable
     * @return ApiException
     */
    fun toApiException(e: Throwable): ApiException {
        val ex: ApiException
        // The first matching branch wins. Connection timeouts, socket timeouts and unknown hosts
        // all map to TIMEOUT_ERROR.
        ex = when (e) {
            is HttpException ->
                if (e.code() == 400) {
                    ApiException(e.code(), "网络请求失败,请检查网络\n" + e.message())
                } else {
                    // Example: a 404 with the message "Not Found" becomes ApiException(404, "Not
                    // Found"); with an empty message it becomes "http异常404".
                    if (e.message().isNullOrEmpty()) {
                        //没有消息时用状态码拼出提示
                        ApiException(e.code(), "http异常${e.code()}")
                    } else {
                        ApiException(e.code(), e.message())
                    }
                }
            is JsonParseException,
            is JSONException,
            is ParseException,
            is MalformedJsonException
            ->
                ApiException(ErrorType.PARSE_ERROR)
            is ConnectException ->
                ApiException(ErrorType.NETWORD_ERROR)
            is SSLException ->
                ApiException(ErrorType.SSL_ERROR)
            is ConnectTimeoutException ->
                ApiException(ErrorType.TIMEOUT_ERROR)
            is SocketTimeoutException ->
                ApiException(ErrorType.TIMEOUT_ERROR)
            is UnknownHostException ->
                ApiException(ErrorType.TIMEOUT_ERROR)
            is ApiException -> e
            else -> {
                // Any other exception keeps its own message under code 10101, or becomes
                // ErrorType.UNKNOWN when it has no message.
                if (e.message.isNullOrEmpty()) {
                    ApiException(ErrorType.UNKNOWN)
                } else {
                    ApiException(10101, e.message!!)
                }
            }
        }
        return ex
    }
}
