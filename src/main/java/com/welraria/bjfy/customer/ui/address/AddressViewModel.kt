/*
 * Sends two signed address requests: a list fetch and a single change (add, edit or delete). Each
 * builds a sorted parameter map, puts it in a RequestBaseBean, signs the bean and runs the request
 * through launchWithResult. launchWithResult then delivers the result or an ApiException to the
 * caller's callbacks.
 */
package com.welraria.bjfy.customer.ui.address

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.Address
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

/**
 * @description：AddressVM
 */
class AddressViewModel : BaseViewModel() {

    fun fetchAddresses(
        onSuccess: (ArrayList<Address>) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        launchWithResult(
            block = {
                val params = sortedMapOf<String, Any?>()

                val body = RequestBaseBean().apply {
                    data = params
                    // data is assigned before signRequest receives the bean, so the signature is
                    // computed with the parameters already in place.
                    sign = SignUtils.signRequest(this)
                }
                NetWorkManager.instance.fetchAddressList(body)
            },
            onSuccess = onSuccess,
            onFailed = onFailed
        )
    }

    /**
     * The same endpoint serves every kind of change, selected by operateType. The activity sends 0
     * with null name and coordinates to delete.
     */
    fun saveAddress(
        addrId: String, flagType: Int, operateType: Int, addressName: String?,
        addressLongitude: String?,
        addressLatitude: String?,
        onSuccess: (Any?) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        launchWithResult(
            block = {
                val params = sortedMapOf<String, Any?>()
                params["flagType"] = flagType
                params["operateType"] = operateType
                params["addressName"] = addressName
                params["addressLongitude"] = addressLongitude
                params["addressLatitude"] = addressLatitude
                params["addrId"] = addrId
                val body = RequestBaseBean().apply {
                    data = params
                    sign = SignUtils.signRequest(this)

                }
                NetWorkManager.instance.editUsualAddress(body)
            },
            onSuccess = onSuccess,
            onFailed = onFailed,
            onEmpty = { onSuccess(null) }
        )
    }

}
