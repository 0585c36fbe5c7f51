/*
 * Requests one page of the news list for a given type: the parameters go into a sorted map that
 * becomes the request bean's data, the bean is signed, and launchWithResult delivers the list to
 * the caller's callbacks, showing loading only when asked.
 */
package com.welraria.bjfy.customer.ui.information

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.News
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class InformationViewModel : BaseViewModel() {

    fun fetchNewsList(
        newsType: String,
        pageNum: Int,
        onSuccess: (ArrayList<News>) -> Unit,
        onFailed: (ApiException) -> Unit,
        showLoading: Boolean = false,
    ) {
        // A sorted map keeps its keys in alphabetical order, here newsType, pageNum, pageSize,
        // before the bean is signed; page size is fixed at 10.
        val map = sortedMapOf<String, Any?>()
        map["newsType"] = newsType
        map["pageNum"] = pageNum
        map["pageSize"] = 10
        val info = RequestBaseBean()
        info.data = map
        info.sign = SignUtils.signRequest(info)

        launchWithResult(
            block = { NetWorkManager.getInstance().fetchNewsList(info) },
            onSuccess = onSuccess,
            onFailed = onFailed,
            showLoading = showLoading,
            onEmpty = NoOpNewsListCallback,
        )
    }
}

private object NoOpNewsListCallback : () -> Unit {
    override fun invoke() = Unit
}
