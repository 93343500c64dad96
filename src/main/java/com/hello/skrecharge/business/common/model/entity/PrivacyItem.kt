/*
 * Holds one privacy agreement entry and passes it between components as a Parcelable, keeping
 * every field nullable across the round trip.
 */
package com.hello.skrecharge.business.common.model.entity

import android.os.Parcel
import android.os.Parcelable

data class PrivacyItem(
        var id: Int? = null,
        var agreementName: String? = null,
        var agreementUrl: String? = null) : Parcelable {
    /**
     * readValue returns an untyped value, so as? Int turns both a written null and any non-Int
     * value into null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue tags the value with its type, so a null id survives where writeInt could not
        // take it.
        parcel.writeValue(id)
        parcel.writeString(agreementName)
        parcel.writeString(agreementUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrivacyItem> {
        override fun createFromParcel(parcel: Parcel): PrivacyItem {
            return PrivacyItem(parcel)
        }

        override fun newArray(size: Int): Array<PrivacyItem?> {
            return arrayOfNulls(size)
        }
    }
}
