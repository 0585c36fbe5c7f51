// Stand-in for Tencent MMKV (its native libmmkv cannot load on the JVM): the members the app calls, kept in SharedPreferences.
package com.tencent.mmkv

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val prefs: SharedPreferences) {

    fun encode(key: String, value: String?): Boolean = prefs.edit().putString(key, value).commit()

    fun decodeString(key: String): String? = prefs.getString(key, null)

    fun decodeString(key: String, defaultValue: String?): String? = prefs.getString(key, defaultValue)

    fun putString(key: String, value: String?): MMKV = apply { encode(key, value) }

    fun getString(key: String, defaultValue: String?): String? = decodeString(key, defaultValue)

    fun removeValueForKey(key: String) {
        prefs.edit().remove(key).commit()
    }

    companion object {
        /** Returns the storage folder; the values live in the app's SharedPreferences "mmkv.default". */
        @JvmStatic
        fun initialize(context: Context): String = context.filesDir.absolutePath + "/mmkv"

        @JvmStatic
        fun defaultMMKV(): MMKV {
            val app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application
            return MMKV(app.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE))
        }
    }
}
