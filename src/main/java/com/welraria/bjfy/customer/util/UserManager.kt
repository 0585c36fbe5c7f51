package com.welraria.bjfy.customer.util

import com.blankj.utilcode.util.l
import com.blankj.utilcode.util.r
import com.google.gson.Gson
import com.welraria.bjfy.customer.net.bean.UserBean
import com.tencent.mmkv.MMKV

/**
 * Keeps the current user in memory and writes it to storage on every change.
 */
object UserManager {

    var user: UserBean? = null

    /**
     * A stored value that fails to parse leaves user null instead of throwing.
     */
    init {
        user = try {
            Gson().fromJson(MMKV.a().a("user_json", ""), UserBean::class.java)
        } catch (e: Exception) {
            null
        }

    }

    /**
     * Writes the serialized user under two keys. Only "user_json" is read back at startup.
     */
    fun saveUser(user: UserBean?) {
        this.user = user
        val userStr = l.a(user)
        r.a("UserStr", userStr)
        MMKV.a().b("user_json", userStr)
    }

    /**
     * With no user set, the field update is skipped but saveUser still runs with null.
     */
    fun updateOpenQrcode(openQrcode: Int) {
        user?.openQrcode = openQrcode
        saveUser(user)
    }

    fun updatePhone(phone: String) {
        user?.phone = phone
        saveUser(user)
    }

    fun clearUser() {
        user = null
        MMKV.a().c("user_json")
        MMKV.a().c("custom_qr_list")
    }

    fun updateRealName(realNameStatus: Int, userName: String, certNo: String) {
        user?.realNameStatus = realNameStatus
        user?.userName = userName
        user?.certNo = certNo
        saveUser(user)
    }

    fun updateOpenAccount(openAccount: Int) {
        user?.oPenAccount = openAccount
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
