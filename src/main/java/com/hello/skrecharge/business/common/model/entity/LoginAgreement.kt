/*
 * Holds one login agreement entry and passes it between Android components as a Parcelable. The
 * parcel constructor and writeToParcel must handle the same four fields in the same order.
 */
package com.hello.skrecharge.business.common.model.entity

import android.os.Parcel
import android.os.Parcelable

data class LoginAgreement(var ids: IntArray? = null, var link: String? = null, var name: String? = null, var agreementSource: Int = 1): Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them; reordering either side shifts every
     * later field. A null ids array comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.createIntArray(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeIntArray(ids)
        parcel.writeString(link)
        parcel.writeString(name)
        parcel.writeInt(agreementSource)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LoginAgreement> {
        override fun createFromParcel(parcel: Parcel): LoginAgreement {
            return LoginAgreement(parcel)
        }

        override fun newArray(size: Int): Array<LoginAgreement?> {
            return arrayOfNulls(size)
        }
    }
}
