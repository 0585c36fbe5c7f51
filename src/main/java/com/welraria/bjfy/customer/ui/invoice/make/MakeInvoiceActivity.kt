/*
 * Collects invoice details for bills passed in by intent and submits them through the view model.
 * On start it reads the bills and their total from extras, fetches the user's saved invoice titles
 * and applies a single or default title to the form. Three fields hold the shared state:
 * invoiceTitles, selectedIndex and invoiceType. setInvoiceType restyles the company/personal
 * choice, and refreshForm fills the fields from the selected title only when that title's header
 * type matches invoiceType. Titles are picked in a dialog; when there are none, AddTitleActivity
 * is opened under request code 1001, and an OK result reloads the list.
 */
package com.welraria.bjfy.customer.ui.invoice.make

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.IntRange
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ScreenUtils
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.InvoiceTitle
import com.welraria.bjfy.customer.net.bean.QueryInvoiceList
import com.welraria.bjfy.customer.ui.invoice.title.AddTitleActivity
import com.welraria.bjfy.customer.util.DialogFactory
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setTextIfNotNull
import com.welraria.bjfy.customer.R
import kotlinx.android.synthetic.main.activity_make_invoice.*
import kotlinx.android.synthetic.main.dialog_invoice_title_list.view.*
import kotlinx.android.synthetic.main.item_invoice_title.*

/**
 * description 开票申请
 */
class MakeInvoiceActivity : BaseActivity<MakeInvoiceViewModel>() {


    // Get order type
    private val orderType by lazy { intent.getStringExtra("orderType") ?: "" }

    // Bills submitted for invoicing
    private val operatingList by lazy { arrayListOf<QueryInvoiceList>() }

    // Get total amount
    private var totalAmount = 0f

    // Record invoice titles of the user
    private var invoiceTitles: List<InvoiceTitle>? = null

    // Record title selector dialog
    private var selectorDialog: Dialog? = null

    // Record selected position
    private var selectedIndex = -1

    // Invoice header type: 0 company, 1 personal
    private var invoiceType = -1


    companion object {}


    override fun getLayoutId() = R.layout.activity_make_invoice


    // Only wires click listeners here; reading the intent extras and loading titles is done in
    // initListener.
    override fun initData(bundle: Bundle?) {
        bindClickListeners()
    }


    override fun initListener() {

        // The "operating" extra must be present and hold an ArrayList<QueryInvoiceList>; the cast
        // throws if it is missing or of another type.
        operatingList.addAll(intent.getSerializableExtra("operating") as ArrayList<QueryInvoiceList>)
        // The total arrives in hundredths of the displayed unit, so 12345f is shown as "¥123.45"
        // by the format below.
        totalAmount = intent.getFloatExtra("total", 0f)

        // Show total amount of invoice
        tv_invoice_money.text = String.format("¥%.2f", totalAmount / 100f)


        // On success the list is stored and a default is chosen; on failure the error text is
        // shown as a toast centred horizontally and pushed a quarter of the screen height below
        // the middle.
        viewModel.fetchInvoiceTitles(
                {
                    // Record invoice titles
                    invoiceTitles = it
                    // Confirm default
                    selectDefaultTitle()
                },
                // Notify error
                {
                    Toast.makeText(applicationContext, it.toString(), Toast.LENGTH_SHORT)
                            .apply { setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4) }.show()
                })

    }

    /**
     * Validate the form and submit
     */
    fun validateAndSubmit() {

        // Type 1 (personal) needs only a header and a valid email; any other value, including -1
        // when no type has been chosen yet, falls into the company rules, which also need a tax
        // number. Each when shows only the first failing check's message, and submitInvoice runs
        // only when every check passes.
        if (invoiceType == 1) {
            when {
                tv_invoice_header.text.trim().isEmpty() -> {
                    Toast.makeText(applicationContext, "请输入发票抬头！", Toast.LENGTH_SHORT)
                            .apply { setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4) }.show()
                }

                !RegexUtils.isEmail(ed_email.text.trim())-> {
                    Toast.makeText(applicationContext, "请设置正确的电子邮箱！", Toast.LENGTH_SHORT)
                            .apply { setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4) }.show()
                }
                else -> {
                    submitInvoice()
                }
            }
        }else{
            when {

                tv_invoice_header.text.trim().isEmpty() -> {
                    Toast.makeText(applicationContext, "请输入发票抬头！", Toast.LENGTH_SHORT)
                            .apply { setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4) }.show()
                }

                // The tax number is checked only in the company branch, because the personal
                // layout hides that row.
                tv_company_tax_num.text.trim().isEmpty() -> {
                    Toast.makeText(applicationContext, "请输入企业税号！", Toast.LENGTH_SHORT)
                            .apply { setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4) }.show()
                }

                !RegexUtils.isEmail(ed_email.text.trim())-> {
                    Toast.makeText(applicationContext, "请设置正确的电子邮箱！", Toast.LENGTH_SHORT)
                            .apply { setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4) }.show()
                }
                else -> {
                    submitInvoice()
                }
            }
        }
    }

    /** Callback from new title activity */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 1001 is the request code openTitleSelector uses for AddTitleActivity; only an OK result
        // reloads titles, so backing out of that screen leaves the form unchanged.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {

            // Reload invoice titles
            viewModel.fetchInvoiceTitles(
                    {
                        // Record invoice titles
                        invoiceTitles = it
                        // Confirm default
                        selectDefaultTitle()
                    },
                    // Notify error
                    {
                        Toast.makeText(applicationContext, it.toString(), Toast.LENGTH_SHORT)
                                .apply { setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4) }.show()
                    })
        }
    }

    /**
     * Find default title and refresh form
     */
    private fun selectDefaultTitle() {

        // With exactly one title, it is selected and applied to the type and form.
        when (invoiceTitles?.size) {
            1 -> {
                selectedIndex = 0
                // Find type
                setInvoiceType(invoiceTitles!![selectedIndex].invoiceHeaderType)
                // refresh form
                refreshForm()
            }
            else -> {
                // With more than one title, each title whose isDefault is "01" is applied in turn,
                // so if several are flagged the last one wins. If none is flagged, selectedIndex
                // and the form keep their previous state. A null or empty list changes nothing.
                if ((invoiceTitles?.size ?: 0) > 1) invoiceTitles?.forEachIndexed { index, invoiceTitle ->
                    if (invoiceTitle.isDefault == "01") {
                        selectedIndex = index
                        // Find type
                        setInvoiceType(invoiceTitles!![selectedIndex].invoiceHeaderType)
                        // refresh form
                        refreshForm()
                    }
                }
            }
        }
    }

    /**
     * Bind click events
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun bindClickListeners() {

        // Tapping the type that is already active does nothing. Switching type re-runs
        // refreshForm, which blanks every field when the selected title belongs to the other type.
        tv_invoice_header_company.setOnClickListener {
            if (invoiceType != 0) {
                // Set type
                setInvoiceType(0)
                // Refresh form
                refreshForm()
            }
        }

        tv_invoice_header_personal.setOnClickListener {
            if (invoiceType != 1) {
                // Set type
                setInvoiceType(1)
                // Refresh form
                refreshForm()
            }
        }

        // A tap on the header opens the selector only while it is empty, so a header that is
        // already filled can still be edited without the dialog popping up.
        tv_invoice_header.setOnClickListener {
            // If empty open selector
            if (tv_invoice_header.text.isEmpty()) {
                // Open title selector
                openTitleSelector()
            }
        }

        // Open title selector
        iv_select_invoice_title.setOnClickListener {
            // Open title selector
            openTitleSelector()
        }

        // Submit invoice commit
        btn_commit.setOnClickListener {
            // Validate and commit
            validateAndSubmit()
        }

    }

    /**
     * Refresh form view according to
     * type and selected title index
     */
    private fun refreshForm() {

        // Find title by index
        val title = if (selectedIndex != -1 && (invoiceTitles?.size ?: 0) > selectedIndex) invoiceTitles?.get(selectedIndex) else null

        // Each field follows the same rule: it shows the title's value, or "" if that value is
        // null, only when the title's header type equals invoiceType; otherwise it is cleared. For
        // example, if a company title (type 0) is selected and the user switches to personal (1),
        // all six fields become blank. An out-of-range selectedIndex gives a null title, and null
        // never equals invoiceType, so every field is cleared.
        setTextIfNotNull(tv_invoice_header, if (title?.invoiceHeaderType == invoiceType) title?.invoiceHeader ?: "" else "")
        setTextIfNotNull(tv_company_tax_num, if (title?.invoiceHeaderType == invoiceType) title?.taxNo ?: "" else "")
        setTextIfNotNull(tv_company_address, if (title?.invoiceHeaderType == invoiceType) title?.businessAddress ?: "" else "")
        setTextIfNotNull(tv_company_tel, if (title?.invoiceHeaderType == invoiceType) title?.phone ?: "" else "")
        setTextIfNotNull(tv_company_account_bank, if (title?.invoiceHeaderType == invoiceType) title?.openBank ?: "" else "")
        setTextIfNotNull(tv_company_account_num, if (title?.invoiceHeaderType == invoiceType) title?.accountNo ?: "" else "")
    }

    /**
     * Send invoice making request
     */
    private fun submitInvoice() {

        // All fields are sent trimmed, including the company rows that are hidden for personal
        // invoices. The trailing lambda runs on success and opens the result screen before this
        // activity finishes.
        viewModel.submitInvoice(
                type = orderType,
                invoiceType = invoiceType,
                invoiceTitle = tv_invoice_header.text.trim().toString(),
                taxNo = tv_company_tax_num.text.trim().toString(),
                businessAddress = tv_company_address.text.trim().toString(),
                phoneNo = tv_company_tel.text.trim().toString(),
                openBank = tv_company_account_bank.text.trim().toString(),
                accountNo = tv_company_account_num.text.trim().toString(),
                emailAddress = ed_email.text.trim().toString(),
                operatingList = operatingList) {
            MakeInvoiceResultActivity.start(this)
            // Activity commit success finish
            finish()
        }
    }

    /**
     * Open title selector
     */
    private fun openTitleSelector() {
        // The selector opens when at least one title is loaded. Otherwise the add-title screen
        // opens with the current invoiceType, which is still -1 if no type has been chosen, and
        // its result returns under 1001.
        if (invoiceTitles != null && invoiceTitles!!.size > 0) {
            showSelector(invoiceTitles!!, selectedIndex)
        } else {
            startActivityForResult(Intent(this, AddTitleActivity::class.java)
                    .putExtra("invoiceType", invoiceType)
                    .putExtra("action", "used"), 1001)
        }
    }

    /**
     * 显示发票抬头选择界面
     */
    private fun showSelector(data: List<InvoiceTitle>, selected: Int) {

        // Get view
        val dialogContentView = layoutInflater.inflate(R.layout.dialog_invoice_title_list, null, false)
        // Set dismiss event
        dialogContentView.tv_dismiss.setOnClickListener { selectorDialog?.dismiss() }

        // Render all title
        dialogContentView.rv_invoice_title.adapter = object : SimpleAdapter<InvoiceTitle>(data, R.layout.item_invoice_title) {
            // Set click event
            init {
                // Positions index the same list that openTitleSelector passes in, which is
                // invoiceTitles, so selectedIndex stays valid for refreshForm. The type is set
                // before the form is refreshed, so the picked title's fields always match and are
                // shown.
                setOnItemClickListener { position, _ ->
                    // Record selected position
                    selectedIndex = position
                    // Select current
                    setInvoiceType(data[selectedIndex].invoiceHeaderType)
                    // Render header form
                    refreshForm()
                    // Dismiss dialog
                    selectorDialog?.dismiss()
                }
            }

            override fun bindItem(holder: SimpleAdapter.BaseViewHolder, data: InvoiceTitle, position: Int) {
                // The selected marker uses the index captured when the dialog was built; this
                // needs no live update because picking an item dismisses the dialog.
                holder.tv_invoice_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (position == selected) R.drawable.icon_operating_selected else R.drawable.icon_operating_normal, 0)
                holder.tv_invoice_title.text = data.invoiceHeader
            }
        }

        // Show title selector
        selectorDialog?.dismiss()
        // A new dialog is built on every call after the old one is dismissed, so the field only
        // ever refers to the dialog currently on screen. Its content is laid out at full screen
        // width.
        selectorDialog = DialogFactory.instance.createDefaultDialog(this, true)
        selectorDialog!!.setContentView(dialogContentView, ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT))
        selectorDialog!!.show()
    }


    // The annotation limits type to 0 (company) or 1 (personal). Returning early on an unchanged
    // type skips restyling, but callers still run refreshForm themselves.
    private fun setInvoiceType(@IntRange(from = 0, to = 1) type: Int) {

        if (invoiceType.equals(type)) return

        // Record current
        invoiceType = type

        // The active type gets the selected icon and the darker black85 colour; the other type
        // gets the normal icon and black65.
        tv_invoice_header_company.setCompoundDrawablesWithIntrinsicBounds(if (invoiceType == 0) R.drawable.icon_operating_selected else R.drawable.icon_operating_normal, 0, 0, 0)
        tv_invoice_header_company.setTextColor(ContextCompat.getColor(this, if (invoiceType == 0) R.color.black85 else R.color.black65))
        tv_invoice_header_personal.setCompoundDrawablesWithIntrinsicBounds(if (invoiceType == 1) R.drawable.icon_operating_selected else R.drawable.icon_operating_normal, 0, 0, 0)
        tv_invoice_header_personal.setTextColor(ContextCompat.getColor(this, if (invoiceType == 1) R.color.black85 else R.color.black65))

        if (invoiceType == 0) {
            // The header hint asks for a company name for company invoices; for the other type it
            // asks for an invoice title name.
            tv_invoice_header.hint="请输入企业名称"

        } else {
            tv_invoice_header.hint="请输入发票抬头名称"
        }

        // Personal invoices hide the five company-only rows together with their matching v_ views;
        // company invoices show them again.
        if (invoiceType == 1) {
            ll_company_tax_num.visibility = View.GONE
            ll_company_address.visibility = View.GONE
            ll_company_tel.visibility = View.GONE
            ll_company_account_bank.visibility = View.GONE
            ll_company_account_num.visibility = View.GONE
            v_company_tax_num.visibility = View.GONE
            v_company_address.visibility = View.GONE
            v_company_tel.visibility = View.GONE
            v_company_account_bank.visibility = View.GONE
            v_company_account_num.visibility = View.GONE
        } else {
            ll_company_tax_num.visibility = View.VISIBLE
            ll_company_address.visibility = View.VISIBLE
            ll_company_tel.visibility = View.VISIBLE
            ll_company_account_bank.visibility = View.VISIBLE
            ll_company_account_num.visibility = View.VISIBLE
            v_company_tax_num.visibility = View.VISIBLE
            v_company_address.visibility = View.VISIBLE
            v_company_tel.visibility = View.VISIBLE
            v_company_account_bank.visibility = View.VISIBLE
            v_company_account_num.visibility = View.VISIBLE
        }

    }

}
