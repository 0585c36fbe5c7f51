/*
 * Builds signed requests for one bus class and hands them to launchOnlyResult, which runs the
 * network call and routes the outcome to callbacks. loadClassDetail fetches a Classes record by
 * its number. collectClass sends a collect or uncollect request for a route and class. In both,
 * the data map is filled first and the sign is set from the filled model, then the result or
 * ApiException goes to the caller's onSuccess or onFailed.
 */
package com.welraria.bjfy.customer.ui.formulatebus.classes

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.Classes
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class ClassesDetailsViewModel : BaseViewModel() {

    /**
     * 班次详情请求
     */
    fun loadClassDetail(
        classNo: String?,
        onSuccess: (data: Classes) -> Unit,
        onFailed: (e: ApiException) -> Unit
    ) {
        val model = RequestBaseBean()
        model.data["classNo"] = classNo
        // The sign is set only after the data map is complete, so signRequest receives the model
        // with classNo already in it.
        model.sign= SignUtils.signRequest(model)
        launchOnlyResult(
            block = { NetWorkManager.getInstance().fetchClasses(model) },
            success = {
                onSuccess(it)
            },
            error = {
                onFailed(it)
            }
        )
    }

    /**
     * 班次收藏/取消收藏请求
     */
    fun collectClass(
        routeNo: String?,
        classNo: String?,
        collectType: String?,
        onSuccess: (data: Any) -> Unit,
        onFailed: (e: ApiException) -> Unit
    ) {
        val model = RequestBaseBean()
        // Null arguments are put into the map as they are; collectType picks between collect and
        // uncollect on the server side.
        model.data.put("routeNo", routeNo)
        model.data.put("classNo", classNo)
        model.data.put("collectType", collectType)
        // Signed last, for the same reason as in loadClassDetail: any field added after this line
        // would not be part of what signRequest was given.
        model.sign= SignUtils.signRequest(model)
        launchOnlyResult(
            block = { NetWorkManager.getInstance().collectCustomize(model) },
            success = {
                onSuccess(it)
            },
            error = {
                onFailed(it)
            }
        )
    }

}
