/*
 * Shows the signing details of one payment channel. initListener asks the view model for the
 * detail of the channel_id and bank_code extras, fills the logo, names, status and time views from
 * the reply, and shows a toast with the error message on failure.
 */
package com.welraria.bjfy.customer.ui.bindchannel

import android.os.Bundle
import com.bumptech.glide.Glide
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.ui.StatusFormatter
import com.zd.corelibrary.ext.setTextIfNotNull
import com.zd.corelibrary.ext.showToast
import kotlinx.android.synthetic.main.activity_bind_channel_detail.*

class BindChanelDetailActivity : BaseActivity<BindChanelDetailViewModel>() {
    // Both values are read from the launching Intent on first use; a missing extra gives null,
    // which then goes into the query map as null.
    private val channelId: String? by lazy { intent.getStringExtra("channel_id") }
    private val bankCode: String? by lazy { intent.getStringExtra("bank_code") }
    override fun getLayoutId(): Int {
        return R.layout.activity_bind_channel_detail
    }

    override fun initData(bundle: Bundle?) {

    }

    override fun initListener() {
        viewModel.queryChannelDetail(channelId, bankCode, {
            // Only ids "07" and "05" set the logo and tvName, so any other id leaves both as the
            // layout defines them; "07" uses a bundled drawable while "05" loads the reply's
            // iconUrl.
            if (channelId == "07") {
                imgLogo.setImageResource(R.drawable.icon_ali_pay)
                tvName.setTextIfNotNull( it?.signProductName)
            } else if (channelId == "05") {
                Glide.with(imgLogo).asBitmap().load(it?.iconUrl).into(imgLogo)

                tvName.setTextIfNotNull( it?.signProductName)
            }
            tvStatus.setTextIfNotNull( StatusFormatter.contractStatusText(it?.signStatus))

            tvProduct.setTextIfNotNull( it?.signProductName)
            tvStatusInfo.setTextIfNotNull( StatusFormatter.contractStatusText(it?.signStatus))
            tvTime.setTextIfNotNull( it?.signTime)
        }, {
            this.showToast(it.message.toString())
        })

    }
}
