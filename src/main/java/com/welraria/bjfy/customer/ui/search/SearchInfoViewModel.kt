/*
 * Builds the signed request for one page of search results and runs it through the base view
 * model's launchWithResult, passing on the caller's success, failure and completion callbacks.
 */
package com.welraria.bjfy.customer.ui.search

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.SearchListBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class SearchInfoViewModel : BaseViewModel() {
    fun search(inputParam: String, page: Int, pageSize:Int = 20, routeType:Int = 0, myLatitude:String, myLongitude:String, onSuccess: (searchBean: SearchListBean?) -> Unit,
               onFailed: (e: ApiException) -> Unit,

               onComplete: () -> Unit){

        launchWithResult(
            {
                // A sorted map keeps the parameter keys in alphabetical order, and pageCount
                // carries the page number. signRequest is called only after data is set, so it
                // receives every parameter.
                val map = sortedMapOf<String, Any?>()
                map["inputParam"] = inputParam
                map["pageSize"] = pageSize
                map["pageCount"] = page
                map["routeType"] = routeType
                map["myLatitude"] = myLatitude
                map["myLongitude"] = myLongitude

                val bean = RequestBaseBean()
                bean.data = map
                bean.sign = SignUtils.signRequest(bean)
                NetWorkManager.getInstance().fetchSearchList(bean)
            },
            onSuccess,
            onFailed,
            onComplete
        )

    }
}
