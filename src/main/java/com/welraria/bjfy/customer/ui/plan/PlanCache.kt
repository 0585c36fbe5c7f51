/*
 * Process-wide in-memory map from string keys to any values; entries stay until removed, and put
 * replaces an existing key.
 */
package com.welraria.bjfy.customer.ui.plan

/**
 * 规划模块缓存
 */

object PlanCache {

    val instance get() = this
    val cache = HashMap<String, Any?>()
    fun put(key: String, value: Any?) {
        cache[key] = value
    }

    fun remove(key: String) {
        cache.remove(key)
    }

    fun get(key: String): Any? {
       return cache[key]
    }
}
