/*
 * Holds one agreement entry as nullable fields so Android can pass it between components as a
 * Parcelable: writeToParcel flattens the five fields in a fixed order, and CREATOR rebuilds them
 * through the Parcel constructor.
 */
package com.caltalor.business.login.entity

import android.os.Parcel
import android.os.Parcelable

class AgreementBean() : Parcelable {
    var agreementId: String? = null
    var agreementName: String? = null
    var agreementUrl: String? = null
    var agreementType: Int? = null
    var agreementNo: Int? = null
    
    /**
     * Reads the fields in exactly the order writeToParcel writes them, so reordering either side
     * shifts every later value into the wrong field.
     */
    constructor(parcel: Parcel) : this() {
        agreementId = parcel.readString()
        agreementName = parcel.readString()
        agreementUrl = parcel.readString()
        // readValue keeps a written null as null, and as? turns any non-Int value into null
        // instead of throwing.
        agreementType = parcel.readValue(Int::class.java.classLoader) as? Int
        agreementNo = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(agreementId)
        parcel.writeString(agreementName)
        parcel.writeString(agreementUrl)
        parcel.writeValue(agreementType)
        parcel.writeValue(agreementNo)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AgreementBean> {
        override fun createFromParcel(parcel: Parcel): AgreementBean {
            return AgreementBean(parcel)
        }

        override fun newArray(size: Int): Array<AgreementBean?> {
            return arrayOfNulls(size)
        }
    }
}
