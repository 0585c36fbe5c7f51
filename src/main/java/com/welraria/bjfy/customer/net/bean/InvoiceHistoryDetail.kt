/*
 * Holds one invoice's full details: title, tax number, business address, bank account, email,
 * amounts, times and status.
 */
package com.welraria.bjfy.customer.net.bean

/**
 * Every field is nullable, including invoiceId, so callers must handle each absent value.
 */
data class InvoiceHistoryDetail(
        val invoiceId: String?,
        val invoiceType: String?,
        val invoiceTitle: String?,
        val taxNo: String?,
        val businessAddress: String?,
        val phoneNo: String?,
        val openBank: String?,
        val accountNo: String?,
        val emailAddress: String?,
        val makeInvoiceTime: String?,
        val amount: String?,
        val applyTime: String?,
        val invoiceStatus: String?)
