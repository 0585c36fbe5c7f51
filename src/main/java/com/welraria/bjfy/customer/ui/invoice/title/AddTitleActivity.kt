/*
 * Shows a form for adding or changing an invoice header, in a company or a personal variant, and
 * sends it through AddTitleViewModel. The "action" intent extra picks the start state in
 * initListener. For "modify" it loads a saved InvoiceTitle from the "title" extra, for "add" it
 * opens a blank company form, and for "used" it takes the type from the intent. Switching variant
 * first calls setInvoiceType to restyle the tabs and show or hide the company-only rows, then
 * fillForm to reload the fields. The invoiceType and defaultSelected fields hold the form state
 * that checkAndSubmit checks and submit sends. A successful save returns RESULT_OK and closes the
 * screen.
 */
package com.welraria.bjfy.customer.ui.invoice.title

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.IntRange
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ScreenUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.InvoiceTitle
import com.zd.corelibrary.ext.setDrawableLeft

class AddTitleActivity : BaseActivity<AddTitleViewModel>() {
    /**
     * Set from the "action" extra in initListener; submit treats only "modify" as an update and
     * every other value as a new header.
     */
    private var action: String = ""

    /**
     * Read once, on first use; it yields null when there is no "title" extra, as in the add flow,
     * so every caller uses null-safe access.
     */
    private val invoiceTitleLazy = lazy {
        intent?.getParcelableExtra<InvoiceTitle>("title")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_invoice_title
    }

    override fun initData(bundle: Bundle?) {
        findViewById<TextView>(R.id.tv_invoice_header_company).setOnClickListener {
            // The guard ignores a tap on the tab already chosen, so typed text is kept. A real
            // switch calls fillForm, which overwrites every field with the title's values or with
            // blanks.
            if (invoiceType != 0) {
                setInvoiceType(0)
                fillForm()
            }
        }

        findViewById<TextView>(R.id.tv_invoice_header_personal).setOnClickListener {
            if (invoiceType != 1) {
                setInvoiceType(1)
                fillForm()
            }
        }

        findViewById<Button>(R.id.btn_commit).setOnClickListener {
            checkAndSubmit()
        }

        findViewById<ImageView>(R.id.iv_default).setOnClickListener {
            // The flag flips first and the image is then chosen from the new value, which keeps
            // the two in step.
            defaultSelected = !defaultSelected
            if (defaultSelected) {
                findViewById<ImageView>(R.id.iv_default)
                    .setImageResource(R.drawable.icon_switch_green_on)
            } else {
                findViewById<ImageView>(R.id.iv_default)
                    .setImageResource(R.drawable.icon_switch_green_off)
            }
        }
    }

    fun checkAndSubmit() {
        // A personal header needs only the header text. Any other value takes the company branch,
        // which also needs a tax number; this includes the -1 left when setInvoiceType never ran.
        // Text is trimmed, so input of only blanks counts as empty.
        if (invoiceType == 1) {
            //individual
            if(findViewById<EditText>(R.id.ed_invoice_header).text.trim().isEmpty()) {
                val toast = Toast.makeText(applicationContext, "请输入发票抬头！", Toast.LENGTH_SHORT)
                // The toast is centered and offset by a quarter of the screen height, for example
                // 600 px on a screen 2400 px tall.
                toast.setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4)
                toast.show()
            } else {
                submit()
            }
        } else {
            //company
            if(findViewById<EditText>(R.id.ed_invoice_header).text.trim().isEmpty()) {
                val toast = Toast.makeText(applicationContext, "请输入发票抬头！", Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4)
                toast.show()
            } else {
                // The tax number is checked only once the header passes, so at most one toast
                // shows per tap.
                if(findViewById<EditText>(R.id.ed_company_tax_num).text.trim().isEmpty()) {
                    val toast = Toast.makeText(applicationContext, "请输入企业税号！", Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4)
                    toast.show()
                } else {
                    submit()
                }
            }
        }
    }

    fun getInvoiceTitle() = invoiceTitleLazy.value

    fun fillForm() {
        // Nothing in this method turns the default switch off, so an unmatched or non-default
        // title leaves defaultSelected and its image as they were.
        val title = getInvoiceTitle()
        // The saved title is used only when its header type matches the current tab. For example,
        // a personal title (type 1) opened under the company tab (0) gives all-blank fields.
        val realTitle =
            if (title?.invoiceHeaderType == invoiceType) {
                title
            } else {
                null
            }

        // Every field is written, the hidden company fields included, with "" for missing values,
        // so values left from the other variant are cleared.
        findViewById<EditText>(R.id.ed_invoice_header).setText(realTitle?.invoiceHeader ?: "")
        findViewById<EditText>(R.id.ed_company_tax_num).setText(realTitle?.taxNo ?: "")
        findViewById<EditText>(R.id.ed_company_address).setText(realTitle?.businessAddress ?: "")
        findViewById<EditText>(R.id.ed_company_tel).setText(realTitle?.phone ?: "")
        findViewById<EditText>(R.id.ed_company_account_bank).setText(realTitle?.openBank ?: "")
        findViewById<EditText>(R.id.ed_company_account_num).setText(realTitle?.accountNo ?: "")
        // This turns the switch on and keeps defaultSelected in step with the image.
        if (realTitle?.isDefault == "01") {
            defaultSelected = true
            findViewById<ImageView>(R.id.iv_default)
                .setImageResource(R.drawable.icon_switch_green_on)
        }

    }

    fun submit() {
        val isModify = action == "modify"
        // All six fields are sent trimmed even for a personal header, whose company rows are
        // hidden. userInvoiceId comes from the passed title and is null when there is none.
        viewModel.submitTitle(isModify, invoiceType,
            findViewById<EditText>(R.id.ed_invoice_header).text.trim().toString(),
            findViewById<EditText>(R.id.ed_company_tax_num).text.trim().toString(),
            findViewById<EditText>(R.id.ed_company_address).text.trim().toString(),
            findViewById<EditText>(R.id.ed_company_tel).text.trim().toString(),
            findViewById<EditText>(R.id.ed_company_account_bank).text.trim().toString(),
            findViewById<EditText>(R.id.ed_company_account_num).text.trim().toString(),
            defaultSelected,
            getInvoiceTitle()?.userInvoiceId){
            // This runs as the view model's success callback, so the calling screen gets RESULT_OK
            // only after a successful save.
            setResult(RESULT_OK)
            finish()
        }
    }

    // 0: company, 1: personal
    private var invoiceType = -1

    fun setInvoiceType(@IntRange(from = 0, to = 1) value: Int) {
        if (invoiceType == value) {
            return
        }

        invoiceType = value
        if (invoiceType == 0) {
            setDrawableLeft(
                findViewById(R.id.tv_invoice_header_company),
                R.drawable.icon_operating_selected
            )
            setDrawableLeft(
                findViewById(R.id.tv_invoice_header_personal),
                R.drawable.icon_operating_normal
            )
            findViewById<TextView>(R.id.tv_invoice_header_company)
                .setTextColor(ContextCompat.getColor(this, R.color.black85))
            findViewById<TextView>(R.id.tv_invoice_header_personal)
                .setTextColor(ContextCompat.getColor(this, R.color.black65))
            // The header hint changes with the variant and asks for a company name under the
            // company tab.
            findViewById<EditText>(R.id.ed_invoice_header).hint = "请输入企业名称"
        } else {
            setDrawableLeft(
                findViewById(R.id.tv_invoice_header_company),
                R.drawable.icon_operating_normal
            )
            setDrawableLeft(
                findViewById(R.id.tv_invoice_header_personal),
                R.drawable.icon_operating_selected
            )
            findViewById<TextView>(R.id.tv_invoice_header_company)
                .setTextColor(ContextCompat.getColor(this, R.color.black65))
            findViewById<TextView>(R.id.tv_invoice_header_personal)
                .setTextColor(ContextCompat.getColor(this, R.color.black85))
            findViewById<EditText>(R.id.ed_invoice_header).hint = "请输入发票抬头"
        }
        // Each company-only row is hidden together with its divider view for a personal header, so
        // no stray separators remain.
        if(value == 1) {
            findViewById<LinearLayout>(R.id.ll_company_tax_num).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_company_address).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_company_tel).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_company_account_bank).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_company_account_num).visibility = View.GONE
            findViewById<View>(R.id.v_company_tax_num).visibility = View.GONE
            findViewById<View>(R.id.v_company_address).visibility = View.GONE
            findViewById<View>(R.id.v_company_tel).visibility = View.GONE
            findViewById<View>(R.id.v_company_account_bank).visibility = View.GONE
            findViewById<View>(R.id.v_company_account_num).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_company_tax_num).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_company_address).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_company_tel).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_company_account_bank).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_company_account_num).visibility = View.VISIBLE
            findViewById<View>(R.id.v_company_tax_num).visibility = View.VISIBLE
            findViewById<View>(R.id.v_company_address).visibility = View.VISIBLE
            findViewById<View>(R.id.v_company_tel).visibility = View.VISIBLE
            findViewById<View>(R.id.v_company_account_bank).visibility = View.VISIBLE
            findViewById<View>(R.id.v_company_account_num).visibility = View.VISIBLE
        }
    }

    /**
     * Mirrors the default switch image; it is set from the title in the modify flow and by taps,
     * and submit sends it as isDefault.
     */
    private var defaultSelected = false

    override fun initListener() {
        // A missing extra becomes "", which matches no branch below; invoiceType then stays at -1
        // and no tab is styled.
        action = intent.getStringExtra("action") ?: ""
        when (action) {
            "modify" -> {
                val invoiceTitle = getInvoiceTitle()
                // An isDefault of "01" marks the saved title as the default; fillForm sets the
                // switch image when the types match.
                defaultSelected = invoiceTitle?.isDefault == "01"
                // A missing title falls back to the company variant.
                setInvoiceType(getInvoiceTitle()?.invoiceHeaderType ?: 0)
                fillForm()
            }
            "add" -> {
                setInvoiceType(0)
                fillForm()
            }
            "used" -> {
                // The type comes from the "invoiceType" int extra, defaulting to 0. fillForm
                // prefills only when a "title" extra of that same type was also passed.
                setInvoiceType(intent.getIntExtra("invoiceType", 0))
                fillForm()
            }
        }
    }

    companion object

}
