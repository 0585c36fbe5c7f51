/*
 * Shows the signed-in user's ID number and real name in masked form on the verification page. Both
 * values come from UserManager when initListener runs, and fall back to an empty string when there
 * is no user. An empty value leaves its field untouched.
 */
package com.welraria.bjfy.customer.ui.mine.name

import android.os.Bundle
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.util.UserManager
import com.zd.corelibrary.ext.setTextIfNotNull
import kotlinx.android.synthetic.main.activity_name_message.*

/**
 * @Description: 认证信息页
 */
class NameMessageActivity : BaseActivity<BaseViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_name_message
    }

    override fun initData(savedInstanceState: Bundle?) {
        applyStatusBarPadding(flToolbar)
        setStatusBarLightMode(true)
    }

    override fun initListener() {
        imgBack.setOnClickListener { finish() }

        // 用户身份证号码
        val certNo = UserManager.getUser()?.certNo ?: ""
        // 用户真实姓名
        val userName = UserManager.getUser()?.userName ?: ""

        // Only numbers of 15 to 18 characters are shown. The first four and the last four
        // characters surround ten asterisks, so every accepted number is displayed as 18
        // characters.
        if (certNo.isNotEmpty() && certNo.length in 15..18) {
            numberMessage.setTextIfNotNull(
                    certNo.substring(0, 4) + "**********" + certNo.substring(certNo.length - 4, certNo.length)
            )
        }

        if (userName.isNotEmpty()) {
            // The first and last characters stay visible, so a three-letter name ABC becomes A*C.
            // A name of six or more characters gets a single asterisk, and a two-character name
            // keeps only its first character.
            when (userName.length) {
                1 -> nameMessage.setTextIfNotNull(userName)
                2 -> nameMessage.setTextIfNotNull(userName.substring(0, 1) + "*")
                3 -> setMaskedName(userName, "*")
                4 -> setMaskedName(userName, "**")
                5 -> setMaskedName(userName, "***")
                else -> {
                    setMaskedName(userName, "*")
                }
            }
        }
    }

    private fun setMaskedName(name: String, mask: String) {
        nameMessage.setTextIfNotNull(StringBuilder()
                .append(name.substring(0, 1))
                .append(mask)
                .append(name.substring(name.length - 1, name.length))
                .toString())
    }
}
