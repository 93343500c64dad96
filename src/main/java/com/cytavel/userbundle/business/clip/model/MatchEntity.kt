/*
 * Holds the match result that PinCodeDialog is built from and makes it Parcelable so it can be
 * passed between Android components. writeToParcel and the Parcel constructor must keep the same
 * order: eleven strings, then two flags as bytes.
 */
package com.cytavel.userbundle.business.clip.model

import android.os.Parcel
import android.os.Parcelable

data class MatchEntity(
    // 按钮位置
    var buttonPlace: String? = "",
    var timeStamp: String? = "",
    var openId: String? = "",
    var commandName: String? = null,
    var commandType: String? = "",
    // 按钮文案
    var buttonText: String? = null,
    // 跳转链接
    var link: String? = null,
    var boxText: String? = null,
    var activityCode: String? = null,
    // 口令
    var command: String? = null,
    // 渠道号
    var channelCode: String? = null,
    // 强制登录
    var forceLogin: Boolean = false,
    // 登录后弹出弹窗
    var afterLoginPopupWindow: Boolean = false


): Parcelable {
    /**
     * Reads fields in the exact order writeToParcel writes them. A byte counts as true when it is
     * non-zero, e.g. forceLogin true is written as 1 and read back as true.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readByte() != 0.toByte(),
        source.readByte() != 0.toByte()
    )

    /**
     * Adding or reordering a property means changing this method and the Parcel constructor
     * together, or values land in the wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(buttonPlace)
        dest.writeString(timeStamp)
        dest.writeString(openId)
        dest.writeString(commandName)
        dest.writeString(commandType)
        dest.writeString(buttonText)
        dest.writeString(link)
        dest.writeString(boxText)
        dest.writeString(activityCode)
        dest.writeString(command)
        dest.writeString(channelCode)
        dest.writeByte(if (forceLogin) 1 else 0)
        dest.writeByte(if (afterLoginPopupWindow) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * These two accessors return the server flags unchanged.
     */
    fun loginRequired(): Boolean = forceLogin

    fun nextPopRequired(): Boolean = afterLoginPopupWindow


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MatchEntity> = object : Parcelable.Creator<MatchEntity> {
            override fun createFromParcel(source: Parcel): MatchEntity {
                return MatchEntity(source)
            }

            override fun newArray(size: Int): Array<MatchEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
