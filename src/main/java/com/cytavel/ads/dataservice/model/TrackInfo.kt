package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A third-party creative's tracking info (set with [HBAdCreativeBean.partnersPlan]); only carried
 * along with the creative.
 */
class TrackInfo() : Parcelable {
    constructor(source: Parcel) : this()

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {}

    companion object CREATOR : Parcelable.Creator<TrackInfo> {
        override fun createFromParcel(source: Parcel) = TrackInfo(source)
        override fun newArray(size: Int): Array<TrackInfo?> = arrayOfNulls(size)
    }
}
