/*
 * Sends an edit of a saved usual address. saveAddress packs the ids and address fields into a
 * key-sorted map, signs the wrapped request with SignUtils, and hands the editUsualAddress call
 * and both callbacks to launchOnlyResult.
 */
package com.welraria.bjfy.customer.ui.address.search

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException
import java.util.SortedMap

class AddressSearchViewModel : BaseViewModel() {

    fun saveAddress(
            addrId: String,
            flagType: Int,
            operateType: Int,
            addressName: String?,
            addressDesc: String?,
            addressLongitude: String?,
            addressLatitude: String?,
            onSuccess: (Any?) -> Unit,
            onFailed: (ApiException) -> Unit
    ) {
        launchOnlyResult(
                {
                    // Keys follow string order, so the data always reads addrId, addressDesc,
                    // addressLatitude, addressLongitude, addressName, flagType, operateType; null
                    // address fields stay in the map as null values.
                    val maps: SortedMap<String, Any?> = sortedMapOf("flagType" to flagType, "operateType" to operateType, "addressName" to addressName, "addressDesc" to addressDesc, "addressLongitude" to addressLongitude, "addressLatitude" to addressLatitude, "addrId" to addrId)
                    val requestBaseBean = RequestBaseBean()
                    requestBaseBean.data = maps
                    // The sign is derived from the filled bean, so it must come after data is set.
                    requestBaseBean.sign = SignUtils.signRequest(requestBaseBean)
                    NetWorkManager.getInstance().editUsualAddress(requestBaseBean)
                },
                onSuccess, onFailed
        )
    }
}
