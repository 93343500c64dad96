/*
 * Carries launch-page privacy texts and a list of PrivacyItem entries as a Parcelable. The parcel
 * constructor reads fields in the order writeToParcel writes them, and the CREATOR companion
 * rebuilds instances through that constructor.
 */
package com.hello.skrecharge.business.common.model.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 类描述 : 启动页隐私政策
 */
data class LaunchPrivacy(
    var privacySummaryTitle: String? = null,
    var privacySummary: String? = null,
    var retainSummaryTitle: String? = null,
    var retainSummary: String? = null,
    var privacyList: ArrayList<PrivacyItem>? = null
) : Parcelable {
    /**
     * Read order must match writeToParcel, four strings then the item list; a mismatch shifts
     * every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(PrivacyItem.CREATOR)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(privacySummaryTitle)
        parcel.writeString(privacySummary)
        parcel.writeString(retainSummaryTitle)
        parcel.writeString(retainSummary)
        // A null list is written as a null marker, so createTypedArrayList reads it back as null.
        parcel.writeTypedList(privacyList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LaunchPrivacy> {
        override fun createFromParcel(parcel: Parcel): LaunchPrivacy {
            return LaunchPrivacy(parcel)
        }

        override fun newArray(size: Int): Array<LaunchPrivacy?> {
            return arrayOfNulls(size)
        }
    }


}
