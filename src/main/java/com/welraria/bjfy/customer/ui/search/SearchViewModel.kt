/*
 * Sends a paged search request and returns the result through callbacks. searchList puts the
 * query, paging, route type and caller coordinates into a key-sorted map and wraps it in a signed
 * RequestBaseBean. It then passes the fetch to launchOnlyResult, whose success and error branches
 * forward to onSuccess and onFailed.
 */
package com.welraria.bjfy.customer.ui.search

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.SearchListBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException
import java.util.SortedMap

/**
 * 搜索VM
 */
class SearchViewModel : BaseViewModel() {

    fun searchList(
        inputParam: String,
        pageCount: Int = 1,
        pageSize: Int = 3,
        routeType: Int = 0,
        myLatitude: String,
        myLongitude: String,
        onSuccess: (SearchListBean) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        // The SortedMap keeps keys in alphabetical order (inputParam, myLatitude, myLongitude,
        // pageCount, pageSize, routeType), whatever order they are written in.
        launchOnlyResult(block = {
            val map: SortedMap<String, Any?> = sortedMapOf(
                "inputParam" to inputParam, "pageSize" to pageSize,
                "pageCount" to pageCount, "routeType" to routeType,
                "myLatitude" to myLatitude, "myLongitude" to myLongitude
            )
            val baseReqResponse = RequestBaseBean().apply {
                data = map
                // data is assigned first so that the bean handed to signRequest already carries
                // the sorted parameters.
                sign = SignUtils.signRequest(this)
            }
            NetWorkManager.getInstance().fetchSearchList(baseReqResponse)
        }, success = { response ->
            onSuccess.invoke(response)
        }, error = { e ->
            onFailed.invoke(e)
        })
    }
}
