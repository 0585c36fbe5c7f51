/*
 * Collects a name and certificate number, checks them when the commit button is tapped, and sends
 * them with the selected certificate type through RealNameViewModel.verifyRealName. On success it
 * stores the name and number through UserManager. It then acts on the "name_type" intent extra: it
 * finishes, opens AgreementActivity, or opens BindChannelActivity and passes the same extra on.
 * Picking a certificate type updates certificateType and clears the number field, so the type sent
 * matches the entry shown.
 */
package com.welraria.bjfy.customer.ui.qr.realname

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.bigkoo.pickerview.OptionsPickerView
import com.blankj.utilcode.util.KeyboardUtils
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.ui.bindchannel.BindChannelActivity
import com.welraria.bjfy.customer.ui.invoice.agreement.AgreementActivity
import com.welraria.bjfy.customer.util.UserManager
import com.welraria.bjfy.customer.view.bamtoast.BamToast
import com.welraria.bjfy.customer.R
import kotlinx.android.synthetic.main.activity_real_name.*
import java.util.regex.Matcher
import java.util.regex.Pattern

class RealNameActivity : BaseActivity<RealNameViewModel>() {

    /**
     * Sent with the request; it starts as the id of the only list entry and changes when the
     * picker returns a choice.
     */
    private var certificateType = "01"
    /**
     * certificateNames and certificateIds are parallel lists. The picker shows the names, and the
     * selected index reads the id at the same position, so both lists must keep the same length
     * and order.
     */
    private var certificateNames = arrayListOf<String>("身份证")
    private var certificateIds = arrayListOf<String>("01")
    /**
     * Read lazily from the launching intent. A missing extra becomes an empty string, which the
     * success branch treats as finish only.
     */
    private val nameType by lazy {
        intent.getStringExtra("name_type") ?: ""
    }

    override fun getLayoutId(): Int = R.layout.activity_real_name

    override fun initData(savedInstanceState: Bundle?) {
        applyStatusBarPadding(flToolbar)
        setStatusBarLightMode(true)
    }

    override fun initListener() {
        imgBack.setOnClickListener {
            finish()
        }
        real_certificate_rl.setOnClickListener {
            KeyboardUtils.hideSoftInput(flToolbar)
            showCertificatePicker()
        }
        real_commit.setOnClickListener {
            KeyboardUtils.hideSoftInput(flToolbar)
            // Rejects an empty name or any name with whitespace, including spaces between
            // characters.
            if (real_name.text.isNullOrEmpty() || hasWhitespace(real_name.text)) {
                BamToast.show("姓名输入有误", this)
                return@setOnClickListener
            }
            // Accepts only 15 to 18 characters. For example, a 14-character entry shows the error
            // toast and no request is sent.
            if (real_certificate_number.length() !in 15..18 || real_certificate_number.text.isNullOrEmpty()) {
                BamToast.show("身份证输入有误", this)
                return@setOnClickListener
            }
            submitRealName()
        }
    }

    /**
     * 提交实名认证信息
     */
    private fun submitRealName() {
        viewModel.verifyRealName(real_name.text.toString(), certificateType, real_certificate_number.text.toString(), {
            // Stores the values still in the fields when the success callback runs.
            UserManager.instance.updateRealName(0, real_name.text.toString(), real_certificate_number.text.toString())
            // Any other nameType does nothing after success and leaves this screen open.
            when (nameType) {
                "" -> {
                    finish()
                }
                "mine_fragment" -> {
                    AgreementActivity.start(this, "04", nameType)
                }
                "qr_fragment", "mine_fragment_pay_channel" -> {
                    val intent = Intent(this, BindChannelActivity::class.java)
                    intent.putExtra("name_type", nameType)
                    startActivity(intent)
                }
            }
        }, {
            // On failure, shows the ApiException message.
            BamToast.show(it.message.toString(), this)
        })
    }

    /**
     * 弹出证件类型选择框
     */
    private fun showCertificatePicker() {
        val builder = OptionsPickerView.Builder(this) { options1, _, _, _ ->
            real_certificate.text = certificateNames[options1]
            certificateType = certificateIds[options1]
            // Clears the number so that a value typed for the previous type is not submitted with
            // the new one.
            real_certificate_number.setText("")
        }
        builder.setCancelColor(Color.RED)
        builder.setSubmitColor(Color.parseColor("#00A862"))
        val mPickerView = builder.build()
        mPickerView.setPicker(certificateNames)
        mPickerView.show()
    }

    /**
     * 判断字符串内是否有空格
     */
    private fun hasWhitespace(inputString: CharSequence): Boolean {
        // Compiles the pattern on every call. find() returns true on the first whitespace found
        // anywhere in the text.
        val p: Pattern = Pattern.compile("\\s+")
        val m: Matcher = p.matcher(inputString)
        return m.find()
    }
}
