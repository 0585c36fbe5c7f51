/*
 * Keeps the signed-in user in memory and mirrors it as JSON in MMKV under "user_json". The init
 * block restores it at first access. Every update method changes fields on the current user, if
 * there is one, and then writes the whole object back through saveUser.
 */
package com.welraria.bjfy.customer.util

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.welraria.bjfy.customer.net.bean.UserBean
import com.tencent.mmkv.MMKV

object UserManager {

    /**
     * Without this JvmName, the property getter would clash on the JVM with the explicit getUser()
     * function.
     */
    @get:JvmName("currentUser")
    var user: UserBean? = null

    val instance get() = this

    fun getUser() = user

    init {
        // Any parse exception leaves the user null.
        user = try {
            Gson().fromJson(MMKV.defaultMMKV().decodeString("user_json", ""), UserBean::class.java)
        } catch (e: Exception) {
            null
        }

    }

    fun saveUser(user: UserBean?) {
        this.user = user
        val userStr = GsonUtils.toJson(user)
        LogUtils.d("UserStr", userStr)
        MMKV.defaultMMKV().encode("user_json", userStr)
    }

    fun updateOpenQrcode(openQrcode: Int) {
        // When no user is loaded, the safe call skips the change, but saveUser(null) still runs
        // and writes that out.
        user?.isOpenQrcode = openQrcode
        saveUser(user)
    }

    fun updatePhone(phone: String) {
        user?.phone = phone
        saveUser(user)
    }

    fun clearUser() {
        user = null
        MMKV.defaultMMKV().removeValueForKey("user_json")
        // Clearing also removes the stored "custom_qr_list".
        MMKV.defaultMMKV().removeValueForKey("custom_qr_list")
    }

    fun updateRealName(realNameStatus: Int, userName: String, certNo: String) {
        user?.realNameStatus = realNameStatus
        user?.userName = userName
        user?.certNo = certNo
        saveUser(user)
    }

    fun updateOpenAccount(openAccount: Int) {
        user?.isOPenAccount = openAccount
        saveUser(user)
    }

    fun updatePayInfo(
        payChannelId: String?,
        bankCode: String?,
        iconUrl: String?,
        bankName: String?,
        phoneNum: String?
    ) {
        user?.payChannelId = payChannelId
        user?.bankCode = bankCode
        user?.iconUrl = iconUrl
        user?.bankName = bankName
        user?.phoneNum = phoneNum
        saveUser(user)
    }
}
