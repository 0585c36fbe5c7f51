/*
 * Builds signed requests for the bus home screen and runs them through BaseViewModel's
 * launchWithResult. The result or ApiException goes back to the caller's callbacks. Each method
 * fills a RequestBaseBean's data map, signs it last, and then calls NetWorkManager inside the
 * launched block.
 */
package com.welraria.bjfy.customer.ui.formulatebus

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.Banner
import com.welraria.bjfy.customer.net.bean.QueryLineBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class BusHomeViewModel : BaseViewModel() {

    fun fetchBanners(
        onSuccess: (ArrayList<Banner>) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        val reqBanner = RequestBaseBean()
        reqBanner.data["businessType"] = "02"
        // Signing comes after every data entry is set. Add any new field above this line so it is
        // already in the bean when signRequest reads it.
        reqBanner.sign = SignUtils.signRequest(reqBanner)

        // Failures go to onFailed. The completion slot here is an empty lambda, unlike
        // fetchQueryLines, which forwards its caller's onComplete.
        launchWithResult({
            val bannerArray = NetWorkManager.getInstance().fetchBannerList(reqBanner)

            return@launchWithResult bannerArray
        }, { bannerList ->
            onSuccess(bannerList)
        }, onFailed, {}, false)
    }

    fun fetchQueryLines(
        type: String?,
        myLongitude: String?,
        myLatitude: String?,
        onSuccess: (ArrayList<QueryLineBean>) -> Unit,
        onFailed: (ApiException) -> Unit,
        onComplete: () -> Unit
    ) {
        val reqQueryLines = RequestBaseBean()
        // Nullable arguments are stored as they are, so a null type or coordinate becomes a null
        // entry in the data map rather than being left out.
        reqQueryLines.data["type"] = type
        reqQueryLines.data["myLongitude"] = myLongitude
        reqQueryLines.data["myLatitude"] = myLatitude
        reqQueryLines.sign = SignUtils.signRequest(reqQueryLines)

        launchWithResult({
            val queryArray = NetWorkManager.getInstance().fetchQueryLines(reqQueryLines)

            return@launchWithResult queryArray
        }, { queryArray ->
            onSuccess(queryArray)
        }, onFailed, onComplete, false)
    }
}
