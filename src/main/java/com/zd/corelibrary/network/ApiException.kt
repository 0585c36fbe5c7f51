/*
 * Exception carrying a numeric code; the secondary constructor takes the code from an ErrorType's
 * key and the message from its value.
 */
package com.zd.corelibrary.network

/**
 * 描述:Api Exception  异常信息
 */
class ApiException(val code: Int, errMsg: String) : Exception(errMsg) {
    constructor(error: ErrorType) : this(error.key, error.value)
}
