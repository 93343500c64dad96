package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A creative's image: its address and, when the segment gives them ("ext" w/h), its size in px.
 */
data class ImageBean(
    var url: String? = null,
    var width: Int = 0,
    var height: Int = 0
) : Parcelable {
    constructor(source: Parcel) : this(source.readString(), source.readInt(), source.readInt())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeInt(width)
        dest.writeInt(height)
    }

    companion object CREATOR : Parcelable.Creator<ImageBean> {
        override fun createFromParcel(source: Parcel) = ImageBean(source)
        override fun newArray(size: Int): Array<ImageBean?> = arrayOfNulls(size)
    }
}
