/*
 * Holds one saved invoice title and passes it between Android components as a Parcelable.
 * writeToParcel flattens all twelve fields in declaration order, and the Parcel constructor,
 * reached through CREATOR.createFromParcel, reads them back in that same order. A separate
 * content-only equality check compares two titles while skipping their identifying fields.
 */
package com.welraria.bjfy.customer.net.bean

import android.os.Parcel
import android.os.Parcelable

data class InvoiceTitle(
        var userInvoiceId: String = "",
        var userId: String = "",
        var email: String = "",
        var invoiceHeaderType: Int = 0,
        var invoiceHeader: String = "",
        var taxNo: String = "",
        var phone: String = "",
        var createTime: String = "",
        var businessAddress: String = "",
        var openBank: String = "",
        var accountNo: String = "",
        var isDefault: String = "00"
) : Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them. The fourth value is an Int,
     * so reordering either side would shift every later string into the wrong field. A null string
     * in the parcel becomes an empty string.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: ""
    )

    /**
     * Must stay in step with the Parcel constructor: a new field has to go at the same position in
     * both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userInvoiceId)
        parcel.writeString(userId)
        parcel.writeString(email)
        parcel.writeInt(invoiceHeaderType)
        parcel.writeString(invoiceHeader)
        parcel.writeString(taxNo)
        parcel.writeString(phone)
        parcel.writeString(createTime)
        parcel.writeString(businessAddress)
        parcel.writeString(openBank)
        parcel.writeString(accountNo)
        parcel.writeString(isDefault)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    // Compares the title contents, ignoring userInvoiceId, userId and email
    fun equals(another: InvoiceTitle?): Boolean {
        // If another is null, the Int comparison is false, so the method returns false. This
        // overloads equals rather than overriding equals(Any?), so == and collections still use
        // the data-class equality over all fields.
        if (invoiceHeaderType == another?.invoiceHeaderType) {
            if ((invoiceHeader != another?.invoiceHeader)) return false
            if ((taxNo != another?.taxNo)) return false
            if ((phone != another?.phone)) return false
            if ((createTime != another?.createTime)) return false
            if ((businessAddress != another?.businessAddress)) return false
            if ((openBank != another?.openBank)) return false
            if ((accountNo != another?.accountNo)) return false
            if ((isDefault != another?.isDefault)) return false
        } else {
            return false
        }
        return true
    }

    /**
     * Android finds this object by the name CREATOR when it rebuilds instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<InvoiceTitle> {
        override fun createFromParcel(parcel: Parcel): InvoiceTitle {
            return InvoiceTitle(parcel)
        }

        override fun newArray(size: Int): Array<InvoiceTitle?> {
            return arrayOfNulls(size)
        }
    }

}
