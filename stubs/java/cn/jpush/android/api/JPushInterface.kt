// Stand-in for the JPush SDK's JPushInterface (push; no push service here): keeps what the app hands it.
package cn.jpush.android.api

import android.content.Context

object JPushInterface {
    /** The alias currently set (null after deleteAlias) and the sequence of the last request. */
    @JvmStatic
    var alias: String? = null
    @JvmStatic
    var lastSequence: Int = 0
    @JvmStatic
    var initialized: Boolean = false

    @JvmStatic
    fun init(context: Context) {
        initialized = true
    }

    @JvmStatic
    fun setAlias(context: Context, sequence: Int, alias: String) {
        lastSequence = sequence
        this.alias = alias
    }

    @JvmStatic
    fun deleteAlias(context: Context, sequence: Int) {
        lastSequence = sequence
        alias = null
    }
}
