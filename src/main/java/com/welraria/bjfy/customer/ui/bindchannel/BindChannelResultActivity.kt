/*
 * Shows the outcome of signing a payment channel. initData checks the type value: "1" starts a
 * sign-result query whose success or failure picks the screen state, and any other or missing
 * value shows failure at once. The success state also requests card info when the stored user's
 * isOpenQrcode is 0, and sets it to 1 locally once that call succeeds. On success the button opens
 * MainActivity with index 2, while on failure it just finishes this screen.
 */
package com.welraria.bjfy.customer.ui.bindchannel

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.welraria.bjfy.customer.MainActivity
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.ui.StatusFormatter
import com.welraria.bjfy.customer.util.UserManager
import com.zd.corelibrary.ext.setTextIfNotNull
import kotlinx.android.synthetic.main.activity_bind_channel_result.*

class BindChannelResultActivity : BaseActivity<BindChannelResultViewModel>() {
    // 数字人民币 App 签约后经 taxa://uniwallet/bind?... 回到这里，参数在链接里
    private val resultType: String? by lazy { intent.getStringExtra("type") ?: intent.data?.getQueryParameter("type") }
    // Like resultType, an Intent extra wins over the query parameter of the same name.
    private val channelId: String? by lazy { intent.getStringExtra("channel_id") ?: intent.data?.getQueryParameter("channel_id") }
    override fun getLayoutId(): Int {
        return R.layout.activity_bind_channel_result
    }

    override fun initData(bundle: Bundle?) {
        if (resultType == "1") {
            requestSignResult()
        } else showFailState()
    }

    override fun initListener() {

    }

    private fun requestSignResult() {
        viewModel.fetchSignResult(channelId = channelId, onSuccess = {
            showSuccessState()
        }, onFailed = {
            showFailState()
        })
    }

    // Failure is ignored, so isOpenQrcode stays 0 and a later success screen requests the card
    // again.
    private fun loadCardInfo() {
        viewModel.fetchCard(onSuccess = {
            UserManager.instance.updateOpenQrcode(1)
        }, onFailed = {

        })
    }

    private fun showSuccessState() {
        layout.visibility = View.VISIBLE
        tvChannel.setTextIfNotNull( StatusFormatter.payChannelName(channelId))
        imgStatus.setImageResource(R.drawable.img_bind_success)
        tvInfo.visibility = View.VISIBLE
        tvStatus.setTextIfNotNull( "签约成功")
        tvToQr.setOnClickListener { openMainOnClick(it) }
        // A missing user gives null here, which is not 0, so no card request is made.
        val isOpenQrcode = UserManager.instance.getUser()?.isOpenQrcode
        if (isOpenQrcode == 0) {
            loadCardInfo()
        }
    }

    private fun showFailState() {
        layout.visibility = View.VISIBLE
        tvChannel.visibility = View.GONE
        imgStatus.setImageResource(R.drawable.img_bind_fail)
        tvInfo.visibility = View.GONE
        tvStatus.setTextIfNotNull( "签约失败")
        tvToQr.setOnClickListener { finishOnClick(it) }
    }

    fun finishOnClick(view: View) {
        finish()
    }

    fun openMainOnClick(view: View) {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("index", 2)
        startActivity(intent)
    }
}
