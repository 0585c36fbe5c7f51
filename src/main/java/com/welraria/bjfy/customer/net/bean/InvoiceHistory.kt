package com.welraria.bjfy.customer.net.bean

/**
 *@Describe 开票历史实体
 */
data class InvoiceHistory(
        val invoiceId: String,
        val makeInvoiceTime: String?,
        val amount: String?,
        val invoiceStatus: String?)
