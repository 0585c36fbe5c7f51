/*
 * Carries one dictionary entry and makes it Parcelable: writeToParcel writes the seven fields in
 * declaration order, and CREATOR rebuilds the object through the Parcel constructor, which reads
 * them back in that same order.
 */
package com.welraria.bjfy.customer.net.bean

import android.os.Parcel
import android.os.Parcelable

data class BankBean(
        val dictCode: String?,
        val dictLabel: String?,
        val dictSort: Int,
        val dictType: String?,
        val dictValue: String?,
        val isDefault: String?,
        val status: String?
): Parcelable {
    /**
     * Reads must follow writeToParcel's exact order and types; swapping any two would shift every
     * later field out of place.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dictCode)
        parcel.writeString(dictLabel)
        parcel.writeInt(dictSort)
        parcel.writeString(dictType)
        parcel.writeString(dictValue)
        parcel.writeString(isDefault)
        parcel.writeString(status)
    }

    /**
     * Zero, because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BankBean> {
        override fun createFromParcel(parcel: Parcel): BankBean {
            return BankBean(parcel)
        }

        override fun newArray(size: Int): Array<BankBean?> {
            return arrayOfNulls(size)
        }
    }

}
