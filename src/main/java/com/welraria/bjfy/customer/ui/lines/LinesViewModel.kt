/*
 * Fetches the line index list with a signed base request and regroups line index entries for
 * display. requestLines hands the fetched List<LineIndex> to onSuccess and errors to onFailed;
 * buildLineGroups is a separate pure step that turns a list of the same type into one LineGroup
 * per entry.
 */
package com.welraria.bjfy.customer.ui.lines

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.LineIndex
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class LinesViewModel : BaseViewModel() {

    fun requestLines(onSuccess:(List<LineIndex>)->Unit, onFailed:(ApiException)->Unit){
        val requestMap = RequestBaseBean()
        // The sign is set on the bean before the fetch is launched, so the request carries it.
        requestMap.sign = SignUtils.signRequest(requestMap)
        launchWithResult({
            NetWorkManager.getInstance().fetchLineIndexList(requestMap)
        },onSuccess, onFailed, {}, true)
    }

    /**
     * 将线路索引转为分组，每组以线路类型为标题
     */
    fun buildLineGroups(indexs: List<LineIndex>): List<LineGroup> {
        val groups = ArrayList<LineGroup>()
        // Input order is kept: two LineIndex entries give two groups, each holding its
        // lineInfoList items as LineEntry titled by routeName. An empty input gives an empty list.
        for (line in indexs) {
            val children = ArrayList<LineEntry>()
            line.lineInfoList.forEach { children.add(LineEntry(it.routeName, it)) }
            groups.add(
                LineGroup(
                    line.routeType,
                    line.routeType + "尾部",
                    children,
                    false
                )
            )
        }
        return groups
    }
}
