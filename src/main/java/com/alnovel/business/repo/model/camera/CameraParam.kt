/*
 * Camera screen settings, parcelled by hand. writeToParcel and CREATOR must keep the same field
 * order. Each nullable Float or Boolean is written as a presence int, 0 for absent or 1 for
 * present, followed by the value when present. A new field must go into both methods at the same
 * position.
 */
package com.alnovel.business.repo.model.camera

import android.os.Parcel
import android.os.Parcelable

data class CameraParam(
    // 类型，不可空
    var type: String = "",
    // 相册，非必填
    var showAlbum: String? = null,
    var showFrame: String? = null,
    // 截图的比例，非必填
    var cropRatio: Float? = null,
    // 照片拍摄说明文案
    var subjectText: String? = null,
    var bizScene: String? = null,
    var registerDescribe: String? = null,

    var notCompress: Boolean? = false
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(p: Parcel, flags: Int) {
        p.writeString(this.type)
        p.writeString(this.showAlbum)
        p.writeString(this.showFrame)
        val ratio = this.cropRatio
        if (ratio == null) {
            p.writeInt(0)
        } else {
            p.writeInt(1)
            p.writeFloat(ratio)
        }
        p.writeString(this.subjectText)
        p.writeString(this.bizScene)
        p.writeString(this.registerDescribe)
        // Example: true writes 1 then 1, false writes 1 then 0, and null writes only 0, which
        // createFromParcel reads back as null.
        val notCompress = this.notCompress
        if (notCompress == null) {
            p.writeInt(0)
        } else {
            p.writeInt(1)
            p.writeInt(if (notCompress) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CameraParam> {
            override fun createFromParcel(p: Parcel): CameraParam {
                // type is read with !! because writeToParcel always writes the non-null type field
                // first.
                return CameraParam(
                    p.readString()!!,
                    p.readString(),
                    p.readString(),
                    if (p.readInt() == 0) null else p.readFloat(),
                    p.readString(),
                    p.readString(),
                    p.readString(),
                    if (p.readInt() == 0) null else {
                        p.readInt() != 0
                    }
                )
            }

            override fun newArray(size: Int): Array<CameraParam?> {
                return arrayOfNulls(size)
            }
        }
    }
}
