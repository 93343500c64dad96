/*
 * Carries camera settings between Android components as a Parcelable. writeToParcel and
 * Creator.createFromParcel must handle the fields in the same order. Strings are written as they
 * are. Each nullable number or flag is first given an Int marker: 0 means null, and 1 means a
 * value follows.
 */
package com.cytavel.middle.securitycenter.horizontal.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 相机参数配置
 */

data class CameraParam(
    var type: String = "",
    var showAlbum: String? = null,              //是否显示相册
    var showFrame: String? = null,              //是否显示取景框
    var cropRatio: Float? = null,               //初始裁剪比例
    var shootTime: Int? = null,                 //最长拍摄时长
    var subjectText: String? = null,            //自定义页面标题
    var previewNotice: String? = null,          //预览页提示文案
    var bizScene: String? = null,               //业务场景
    var registerDescribe: String? = null,       //认证描述
    var notCompress: Boolean? = false           //是否不压缩
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Adding, removing or reordering a write here without the same change in createFromParcel
     * shifts every later read. For example, shootTime = 15 writes 1 and then 15, while a null
     * shootTime writes only 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(type)
            writeString(showAlbum)
            writeString(showFrame)
            if (cropRatio == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeFloat(cropRatio!!)
            }
            if (shootTime == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(shootTime!!)
            }
            writeString(subjectText)
            writeString(previewNotice)
            writeString(bizScene)
            writeString(registerDescribe)
            if (notCompress == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // notCompress has three encodings: null writes 0, false writes 1 then 0, and true
                // writes 1 then 1.
                writeInt(if (notCompress!!) 1 else 0)
            }
        }
    }

    class Creator : Parcelable.Creator<CameraParam> {
        override fun createFromParcel(parcel: Parcel): CameraParam {
            // The arguments are read in exactly the order they were written. The first string goes
            // to the non-null type, so a parcel whose first string is null throws
            // NullPointerException here.
            return CameraParam(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<CameraParam?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CameraParam> = Creator()
    }
}
