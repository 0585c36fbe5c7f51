/*
 * Shows the user's addresses in three places: a home slot, a company slot and a list of other
 * addresses. The user can either manage them or pick one to hand back to the caller. Every
 * onResume clears the two slots and reloads through AddressViewModel.fetchAddresses.
 * populateAddresses then sorts the entries by flagType and records the ids that later taps use.
 * Taps branch on the "action" extra: 0 opens an edit/delete dialog, and any other value returns
 * the chosen address as JSON and finishes. Adding and editing go through AddressSearchActivity,
 * and their results appear because onResume reloads the list.
 */
package com.welraria.bjfy.customer.ui.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.Address
import com.welraria.bjfy.customer.ui.address.search.AddressSearchActivity
import com.welraria.bjfy.customer.util.DialogFactory
import com.welraria.bjfy.customer.util.RecyclerViewItemDecoration
import com.welraria.bjfy.customer.util.UserManager
import com.welraria.bjfy.customer.view.MultiStateView
import com.tencent.mmkv.MMKV
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setTextIfNotNull
import com.zd.corelibrary.ext.showToast

class AddressActivity : BaseActivity<AddressViewModel>() {

    /**
     * A missing extra reads as 0, which is management mode: the add button is shown and taps open
     * the dialog. Any other value is pick mode.
     */
    private val actionLazy = lazy { intent.getIntExtra("action", 0) }
    private val action: Int by actionLazy
    override fun getLayoutId(): Int = com.welraria.bjfy.customer.R.layout.activity_address

    override fun onResume() {
        super.onResume()
        loadAddresses()
    }
    /**
     * The slot texts are emptied before the fetch, so a deleted home or company address does not
     * keep its old text. The click handlers decide between add and edit only by whether that text
     * is empty.
     */
    private fun loadAddresses() {
        findViewById<TextView>(R.id.addressHomeTv).setTextIfNotNull("")
        findViewById<TextView>(R.id.addressCompanyTv).setTextIfNotNull("")
        findViewById<ImageView>(R.id.addressHomeIv).setImageResource(com.welraria.bjfy.customer.R.drawable.icon_address_jt)
        findViewById<ImageView>(R.id.addressCompanyIv).setImageResource(com.welraria.bjfy.customer.R.drawable.icon_address_jt)
        // On success the state view switches to content and the list is filled. On failure it
        // switches to the error view, whose retry button (wired in initData) calls this method
        // again.
        viewModel.fetchAddresses(onSuccess = { list ->
            findViewById<MultiStateView>(R.id.stateView)?.setViewState(MultiStateView.ViewState.CONTENT)
            populateAddresses(list)

        }, onFailed = {
            findViewById<MultiStateView>(R.id.stateView)?.setViewState(MultiStateView.ViewState.ERROR)
        })
    }
    var homeAddress: Address? = null
    var companyAddress: Address? = null


    private val dialogLazy = lazy { DialogFactory.instance.createDefaultDialog(this, true) }
    private val dialog by dialogLazy
    /**
     * These ids are filled by populateAddresses and stay empty until a matching entry arrives.
     * They are passed to the dialog and to the search screen.
     */
    var homeAddrId: String = ""
    var companyAddrId: String = ""
    /**
     * flagType is 1 for home, 2 for company and 3 for list entries. The dialog is created once and
     * reused, so a second call while it is showing returns early instead of swapping its content.
     */
    private fun showCollectDialog(flagType: Int, addrId: String?) {
        if (dialog.isShowing) return
        val view =
            LayoutInflater.from(this).inflate(com.welraria.bjfy.customer.R.layout.dialog_collect, findViewById<LinearLayout>(R.id.flTool), false)
        dialog.setCancelable(true)
        val tvNoTop = view.findViewById<TextView>(com.welraria.bjfy.customer.R.id.tvNoTop)
        val tvNoCollect = view.findViewById<TextView>(com.welraria.bjfy.customer.R.id.tvNoCollect)
        val tvNo = view.findViewById<TextView>(com.welraria.bjfy.customer.R.id.tvNo)
        tvNoTop.text = "修改地址"
        tvNoCollect.text = "删除地址"
        tvNoTop.setOnClickListener {
            // The first option reopens the search screen for the same flagType and id with
            // operateType 1, whereas adding uses 2.
            openSearch(flagType, 1, addrId)
            dialog.dismiss()
        }
        tvNoCollect.setOnClickListener {
            // The delete request is sent only when an id exists. The dialog closes either way.
            addrId?.let { deleteAddress(flagType, it) }
            dialog.dismiss()
        }
        tvNo.setOnClickListener {
            dialog.dismiss()
        }

        // The dialog content spans the full screen width and takes its own height.
        val params = ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.setContentView(view, params)
        dialog.show()
    }

    override fun initListener() {
    }

    override fun initData(bundle: Bundle?) {

        applyStatusBarPadding(findViewById<FrameLayout>(R.id.flToolbar))
        setStatusBarLightMode(true)
        // The add button only makes sense in management mode.
        findViewById<LinearLayout>(R.id.addressAdd).isVisible = action == 0
        findViewById<MultiStateView>(R.id.stateView)
            ?.getView(MultiStateView.ViewState.ERROR)
            ?.findViewById<Button>(com.welraria.bjfy.customer.R.id.retry)
            ?.setOnClickListener { loadAddresses() }
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.addressHome).setOnClickListener {
            // Empty text means no home address is set yet, so the tap starts an add (flagType 1,
            // operateType 2) with whatever homeAddrId holds, possibly "".
            if (findViewById<TextView>(R.id.addressHomeTv).text.isNullOrEmpty()) {
                openSearch(1, 2, homeAddrId)
            } else {
                if (action == 0) {
                    showCollectDialog(1, homeAddrId)
                } else {
                    returnAddress(homeAddress)
                }
            }
        }

        findViewById<LinearLayout>(R.id.addressCompany).setOnClickListener {
            if (findViewById<TextView>(R.id.addressCompanyTv).text.isNullOrEmpty()) {
                openSearch(2, 2, companyAddrId)
            } else {
                if (action == 0) {
                    showCollectDialog(2, companyAddrId)
                } else {
                    returnAddress(companyAddress)
                }
            }
        }

        // The adapter holds the same commAddresses instance, so populateAddresses can refill that
        // list and only needs notifyDataSetChanged.
        findViewById<RecyclerView>(R.id.rv_comm_address).run {
            adapter = CommAddressAdapter(commAddresses)
            addItemDecoration(RecyclerViewItemDecoration())
            (adapter as CommAddressAdapter).setOnItemClickListener { _, address ->
                address?.let {
                    if (action == 0) {
                        showCollectDialog(3, it.addrId)
                    } else {
                        returnAddress(it)
                    }
                }

            }
        }
        findViewById<LinearLayout>(R.id.addressAdd).setOnClickListener {
            // A new list address is always flagType 3 with operateType 2 and an empty id.
            openSearch(3, 2, "")
        }
    }

    /**
     * A null address does nothing. Otherwise the caller receives the address as Gson JSON under
     * "plan_address" with RESULT_OK.
     */
    fun returnAddress(address: Address?) {
        address?.let {
            val intent = Intent()
            intent.putExtra("plan_address", GsonUtils.toJson(it))
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Example: entries with flagTypes [1, 3, 2, 0] put the first entry in the home slot, the third
     * in the company slot, and the 3 and 0 entries in the list. A second flagType 1 entry
     * overwrites the first. Null data leaves the list empty.
     */
    private fun populateAddresses(data: ArrayList<Address>?) {
        commAddresses.clear()
        data?.forEach {
            when (it.flagType) {
                1 -> {
                    findViewById<TextView>(R.id.addressHomeTv).setTextIfNotNull(it.addressName)
                    homeAddrId = "${it.addrId}"
                    homeAddress = it
                    findViewById<ImageView>(R.id.addressHomeIv).setImageResource(com.welraria.bjfy.customer.R.drawable.icon_address_dian)
                }

                2 -> {
                    findViewById<ImageView>(R.id.addressCompanyIv).setImageResource(com.welraria.bjfy.customer.R.drawable.icon_address_dian)
                    findViewById<TextView>(R.id.addressCompanyTv).setTextIfNotNull(it.addressName)
                    companyAddress = it
                    companyAddrId = "${it.addrId}"
                }

                else -> commAddresses.add(it)
            }
        }
        findViewById<RecyclerView>(R.id.rv_comm_address).adapter?.notifyDataSetChanged()
    }

    private val commAddresses: MutableList<Address> = mutableListOf()
    private fun openSearch(flagType: Int, operateType: Int, addrId: String?) {
        val intent = Intent(this, AddressSearchActivity::class.java)
        intent.putExtra("flag_type", flagType)
        intent.putExtra("operate_type", operateType)
        addrId?.let { intent.putExtra("address_addrId", it) }
        startActivity(intent)
    }

    /**
     * Deletion reuses saveAddress with operateType 0 and null name and coordinates. On success it
     * drops the cached "commonAddress_" entry for the current user id and then reloads.
     */
    private fun deleteAddress(flagType: Int, addrId: String) {
        viewModel.saveAddress(addrId, flagType, 0, null, null, null, onSuccess = {
            MMKV.defaultMMKV().removeValueForKey("commonAddress_" + UserManager.instance.getUser()?.userId)
            loadAddresses()
        }, onFailed = {
            showToast("${it.message}")

        })


    }

    inner class CommAddressAdapter(data: MutableList<Address>) :
        SimpleAdapter<Address>(data, com.welraria.bjfy.customer.R.layout.item_comm_address) {
        /**
         * The detail line is hidden when addressDesc is null or empty, so the title stands alone.
         */
        override fun bindItem(helper: SimpleAdapter.BaseViewHolder, item: Address, position: Int) {
            helper.itemView.findViewById<TextView>(R.id.tv_comm_address_title).text = item.addressName ?: ""
            helper.itemView.findViewById<TextView>(R.id.tv_comm_address_detail).text = item.addressDesc ?: ""

            helper.itemView.findViewById<View>(R.id.tv_comm_address_detail).visibility =
                if (item.addressDesc.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

    }
}
