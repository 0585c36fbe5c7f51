/*
 * Answers questions about the current user from UserManager.getUser(). These cover login state,
 * account flags and permissions parsed from openLimit. launchPage opens the requested screen or
 * the login screen, depending on needsLogin.
 */
package com.welraria.bjfy.customer.util

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.welraria.bjfy.customer.net.bean.PermissionsBean
import com.welraria.bjfy.customer.ui.login.LoginActivity

object UserStateUtil {

  val instance get() = this

  fun needsLogin(): Boolean {
    // Login is needed when there is no user, or when the userId or token is null or empty.
    return UserManager.getUser() == null ||
        UserManager.getUser()?.userId.isNullOrEmpty() ||
        UserManager.getUser()?.token.isNullOrEmpty()
  }

  /**
   * A missing user yields false, since null never equals 1.
   */
  fun isOpenAccount() = UserManager.getUser()?.isOPenAccount == 1

  /**
   * A missing user yields false, not unverified.
   */
  fun isRealNameUnverified() = UserManager.getUser()?.realNameStatus == 0

  fun launchPage(context: Context, clazz: Class<*>, bundle: Bundle = Bundle()) {
    if (UserStateUtil.needsLogin()) {
      // The requested class and bundle are not passed to the login screen.
      context.startActivity(Intent(context, LoginActivity::class.java))
    } else {
      val intent = Intent()
      intent.setClass(context, clazz)
      intent.putExtras(bundle)
      context.startActivity(intent)
    }
  }

  fun getPermissions(): PermissionsBean {
    val permissions = PermissionsBean()
    // openLimit is split on "|". For example, "1|2" sets both flags. Other tokens are ignored, and
    // a missing user or openLimit returns the bean as constructed.
    UserManager.getUser()?.openLimit?.split("|")?.forEach {
      if (it == "1") {
        permissions.official = true
      } else if (it == "2") {
        permissions.elasticity = true
      }
    }
    return permissions
  }
}
