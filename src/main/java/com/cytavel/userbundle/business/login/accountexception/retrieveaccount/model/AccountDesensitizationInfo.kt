/*
 * Holds one account's masked summary, read from JSON by Jackson, which skips unknown fields, and
 * carried between screens as a Parcelable. Because every constructor parameter has a default,
 * Kotlin also emits a no-arg constructor, and the var properties supply setters for binding.
 */
package com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model

import android.os.Parcel
import android.os.Parcelable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class AccountDesensitizationInfo(
        /**
         * 加密的用户id
         */
        var encryptUid: String? = "",

        /**
         * 脱敏后的nickName
         */
        var nickName: String? = "",

        /**
         * 用户头像
         */
        var headPortrait: String? = "",

        /**
         * 手机号
         */
        var mobilePhone: String? = "",

        /**
         * 脱敏后的身份证号
         */
        var personalId: String? = "",

        /**
         * 认证状态
         */
        var certStatus: Int = 0,

        /**
         * 用户状态
         */
        var userStatus: Int = 0

) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them, so changing one side
     * without the other shifts every later value.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(encryptUid)
        parcel.writeString(nickName)
        parcel.writeString(headPortrait)
        parcel.writeString(mobilePhone)
        parcel.writeString(personalId)
        parcel.writeInt(certStatus)
        parcel.writeInt(userStatus)
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through a static CREATOR field, which a companion object with this
     * name provides.
     */
    companion object CREATOR : Parcelable.Creator<AccountDesensitizationInfo> {
        override fun createFromParcel(parcel: Parcel): AccountDesensitizationInfo {
            return AccountDesensitizationInfo(parcel)
        }

        override fun newArray(size: Int): Array<AccountDesensitizationInfo?> {
            return arrayOfNulls(size)
        }
    }

}
