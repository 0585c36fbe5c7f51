/*
 * Fetches banners, two kinds of message, nearby entries and collected entries. Each method puts a
 * type code into a new RequestBaseBean's data map, signs the bean, and passes a suspending
 * NetWorkManager fetch to launchWithResult along with the caller's callbacks. Nothing is stored
 * here, so results reach callers only through those callbacks.
 */
package com.welraria.bjfy.customer.ui.home

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.AutoMsg
import com.welraria.bjfy.customer.net.bean.Banner
import com.welraria.bjfy.customer.net.bean.Collect
import com.welraria.bjfy.customer.net.bean.MessageBean
import com.welraria.bjfy.customer.net.bean.Nearby
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

import java.util.ArrayList

class HomeViewModel: BaseViewModel() {

  fun fetchBanners(
    success: (ArrayList<Banner>?) -> Unit,
    error: (ApiException?) -> Unit
  ) {
    val requestBannerBean = RequestBaseBean().apply {
      data["businessType"] = "01"
      sign = SignUtils.signRequest(this)
    }

    launchWithResult({
      NetWorkManager.getInstance().fetchBannerList(requestBannerBean)
    }, success, error, {}, false)
  }

  fun fetchMessages(
    success: (ArrayList<MessageBean>?) -> Unit,
    error: (ApiException?) -> Unit
  ) {
    launchWithResult({
      // The request is built and signed when the coroutine runs
      val requestMessageBean = RequestBaseBean().apply {
        // Replaces data with a new sorted map instead of adding to it, so messageType "00" is its
        // only entry when the bean is signed.
        data = sortedMapOf<String,Any?>().apply {
          this["messageType"] = "00"
        }
        sign = SignUtils.signRequest(this)
      }
      NetWorkManager.getInstance().fetchMessageList(requestMessageBean)
    }, success, error, {}, false)
  }

  fun fetchAutoMsgs(
    success: (ArrayList<AutoMsg>) -> Unit,
    error: (ApiException?) -> Unit
  ) {
    val requestAutoMsgsBean = RequestBaseBean().apply {
      // Same messageType key as fetchMessages, but with "01" and a different fetch.
      data["messageType"] = "01"
      sign = SignUtils.signRequest(this)
    }
    launchWithResult({
      NetWorkManager.getInstance().fetchAutoMsgList(requestAutoMsgsBean)
    }, success, error, {}, false)
  }

  fun fetchNearby(
    latitude: Double?,
    longitude: Double?,
    success: (ArrayList<Nearby>) -> Unit,
    error: (ApiException?) -> Unit,
    complete: () -> Unit
  ) {
    val requestNearbyBean = RequestBaseBean().apply {
      // Replaces data with a sorted map, so the keys are held as myLatitude, myLongitude, type
      // whatever order they are put in; a null coordinate is stored as a null value.
      data = sortedMapOf<String,Any?>().also {
        it["myLongitude"] = longitude
        it["myLatitude"] = latitude
        it["type"] = 1
      }
      sign = SignUtils.signRequest(this)
    }
    launchWithResult({
      NetWorkManager.getInstance().fetchNearbyList(requestNearbyBean)
    }, success, error, complete, false)
  }

  fun fetchCollects(
    success: (ArrayList<Collect>) -> Unit,
    error: (ApiException?) -> Unit,
    complete: () -> Unit
  ) {
    val requestCollectBean = RequestBaseBean().apply {
      // An Int 0 here, not a string code as in the other requests.
      data["collectType"] = 0
      sign = SignUtils.signRequest(this)
    }
    launchWithResult({
      NetWorkManager.getInstance().fetchCollectList(requestCollectBean)
    }, success, error, complete, false)
  }
}
