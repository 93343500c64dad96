package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A creative's video: its address and, when the segment gives them ("ext" w/h), its size in px.
 */
data class VideoBean(
    var videoUrl: String? = null,
    var width: Int = 0,
    var height: Int = 0
) : Parcelable {
    constructor(source: Parcel) : this(source.readString(), source.readInt(), source.readInt())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(videoUrl)
        dest.writeInt(width)
        dest.writeInt(height)
    }

    companion object CREATOR : Parcelable.Creator<VideoBean> {
        override fun createFromParcel(source: Parcel) = VideoBean(source)
        override fun newArray(size: Int): Array<VideoBean?> = arrayOfNulls(size)
    }
}
