/*
 * Carries OCR parse options between Android components through a Parcel. writeToParcel and
 * createFromParcel must handle the fields in the same order: three strings, then the shootTime
 * flag and value, then previewNotice. Changing only one side misaligns every later read.
 */
package com.cytavel.middle.securitycenter.horizontal.model

import android.os.Parcel
import android.os.Parcelable

class OcrParseParam(
    var needPersuad: String? = null,
    var bizScene: String? = null,
    var plateNum: String? = null,
    var shootTime: Int? = null,
    var previewNotice: String? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flag: Int) {
        parcel.writeString(needPersuad)
        parcel.writeString(bizScene)
        parcel.writeString(plateNum)
        // Presence flag followed by the value, matching createFromParcel
        val shootTime = shootTime
        if (shootTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(shootTime)
        }
        parcel.writeString(previewNotice)
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android's
     * Parcelable machinery looks up.
     */
    companion object CREATOR : Parcelable.Creator<OcrParseParam> {
        override fun createFromParcel(parcel: Parcel): OcrParseParam {
            // A leading 0 gives a null shootTime; any other value makes it read the next int as
            // the time.
            return OcrParseParam(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OcrParseParam?> {
            return arrayOfNulls(size)
        }
    }
}
