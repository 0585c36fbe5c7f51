/*
 * Carries one feedback business type entry, read from a dictionary-style record.
 */
package com.welraria.bjfy.customer.net.bean

data class FeedBackBusinessType(
    val dictCode: String,
    val dictSort: Int,
    val dictLabel: String,
    val dictValue: String,
    val dictType: String,
    val cssClass: String,
    val listClass: String,
    val isDefault: String,
    val status: String
){
    /**
     * Printing or string-converting this object shows only its label.
     */
    override fun toString() = dictLabel

}
