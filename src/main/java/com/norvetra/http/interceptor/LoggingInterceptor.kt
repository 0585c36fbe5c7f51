/*
 * An OkHttp interceptor that first merges a configured set of default headers into every request,
 * then, if logging is enabled, logs the outgoing request and the timed response through
 * LogPrinter. All settings live in the nested Builder, which the interceptor keeps as its config.
 * The enabled flag is copied once at construction. The other flags and the headers are read from
 * the Builder on every call, so later changes to them still take effect.
 */
package com.norvetra.http.interceptor

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit

class LoggingInterceptor(private val config:Builder) : Interceptor {

    private val enabled: Boolean
    private val charset: Charset = Charset.forName("UTF-8")

    /**
     * Matches on the media subtype only, so "vnd.api+json" or "xhtml+xml" count as readable. A
     * missing body or content type gives false.
     */
    private fun isReadableContentType(mediaType:String?):Boolean {
        return mediaType?.let {
            when {
                it.contains("json") -> true
                it.contains("xml") -> true
                it.contains("plain") -> true
                it.contains("html") -> true
                else -> false
            }
        } == true
    }

    init {
        enabled = config.isEnabled()
    }

    override fun intercept(chain: Interceptor.Chain): Response {

        /**
         * 添加headers
         */
        var request = chain.request()
        // The configured headers form the base. Each name already on the request is then removed
        // and re-added with the request's own values, so the request wins on a clash. For example,
        // configured Accept: a plus request Accept: b gives only Accept: b.
        if (config.buildHeaders().size() > 0) {
            val headers = request.headers()
            val newBuilder = request.newBuilder()
            newBuilder.headers(config.buildHeaders())
            for (name in headers.names()) {
                newBuilder.removeHeader(name)
                headers.values(name).forEach { newBuilder.addHeader(name, it) }
            }
            request = newBuilder.build()
        }

        // When disabled, header merging still applies, but nothing is logged or timed.
        if(!enabled) return chain.proceed(request)

        /**
         * 记录request
         */
        val mediaType = request.body()?.contentType()?.subtype()
        if (config.isLogRequest() || config.isLogRequestBody()) {

            // GET requests go to the body-logging path whenever either request flag is set,
            // regardless of content type.
            if (request.method() == "GET") {
                LogPrinter.logRequestWithBody(config, request)
            } else {
                if (config.isLogRequestBody() && isReadableContentType(mediaType)) {
                    LogPrinter.logRequestWithBody(config, request)
                } else {
                    LogPrinter.logRequest(config,request)
                }
            }
        }

        /**
         * 记录response，并返回
         */
        val startNs = System.nanoTime()
        // The time covers proceed up to the returned response, before the body is buffered below.
        val response = chain.proceed(request)
        if (config.isLogResponse()) {

            val urlSegment = request.url().pathSegments()
            val tookMs  =  TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)
            val headers = response.headers().toString()
            val status = response.code()
            val isSuccessful = response.isSuccessful
            val resBody = response.body()!!

            if (isReadableContentType(resBody.contentType()?.subtype())) {
                resBody.source().let {
                    // The clone is read instead of the buffer itself, so the body stays unconsumed
                    // for the caller. It is decoded as UTF-8 whatever charset the response
                    // declares.
                    it.request(Long.MAX_VALUE) // Buffer the entire body.
                    LogPrinter.logResponseWithBody(config,tookMs, isSuccessful, status,headers, LogPrinter.formatBody(it.buffer().clone().readString(charset)), urlSegment)
                }
            } else {

                // Binary or unknown bodies are not read at all; only status, headers and timing
                // are logged.
                LogPrinter.logResponse(config,tookMs, isSuccessful, status,headers, urlSegment)

            }
        }

        return  response
    }

    /**
     * Every flag starts off and both tags start blank, so a fresh Builder logs nothing and adds no
     * headers.
     */
    class Builder {

        private var defaultTag = "SAF_Logging_Interceptor"

        private var enabled = false
        private var logRequestBody = false
        private var logResponse = false
        private var logRequest = false
        private var requestTag = ""
        private var responseTag = ""
        private var level = Level.INFO
        private val headersBuilder = Headers.Builder()

        fun buildHeaders() = headersBuilder.build()

        fun isLogRequest() = logRequest

        fun getLevel() = level

        /**
         * A tag left blank, as before its setter has run, gives defaultTag.
         */
        fun getTag(isRequest: Boolean) = if (isRequest) {

            if (requestTag.isNullOrBlank()) {
                defaultTag
            }else{
                requestTag
            }
        } else {
            if (responseTag.isNullOrBlank()) {
                defaultTag
            }else{
                responseTag
            }
        }

        fun isLogRequestBody() = logRequestBody

        fun isLogResponse() = logResponse

        fun enableLogRequest() = this.apply {logRequest = true}

        fun isEnabled() = enabled

        fun enableLogRequestBody() = this.apply {logRequestBody = true}

        fun enableLogResponse() = this.apply {logResponse = true}

        fun setRequestTag(tag:String) = this.apply {requestTag = tag}

        fun setResponseTag(tag: String) = this.apply {responseTag = tag}

        fun setEnabled(isEnabled:Boolean) = this.apply {enabled = isEnabled}

        /**
         * Passes this Builder itself rather than a snapshot.
         */
        fun build() = LoggingInterceptor(this)
    }

    /**
     * The Builder starts at INFO and exposes it through getLevel.
     */
    enum class Level {

        ERROR,
        WARN,
        INFO,
        DEBUG
    }
}
