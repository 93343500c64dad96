/*
 * Holds a user's birth date, nickname and registration time together with a festival derived from
 * them, and can be passed in a Parcel. initFestivalType fills the festival type, priority and date
 * from a scene name. The parcel constructor and writeToParcel must handle the fields in the same
 * order.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

data class HBFestivalModel(
    /** 出生日期 */
    var usr_pub_birth:String? = null,
    /** 个人昵称 */
    var usr_pub_nick_name:String? = null,
    /** 注册时间 */
    var usr_pub_create_time:String? = null,
    /** 节日类型 */
    var festivalType:String? = null,
    /** 节日优先级 */
    var festivalPriority:Int? = null,
    /** 节日日期 */
    var festivalTime: String? = null,
) : Parcelable {
    /**
     * Must read fields in exactly the order writeToParcel writes them, because a Parcel carries no
     * field names. Priority is read with readValue so that a stored null comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()) {
    }

    /**
     * Does nothing for a null or empty scene, so earlier values stay. "birthBlessing" gives
     * priority 900 with the birth date as festival time. "anniversaryBlessing" gives priority 800
     * with the registration time.
     */
    fun initFestivalType(dynamicElementScene: String?) {
        if (dynamicElementScene .isNullOrEmpty()) {
            return
        }
        when(dynamicElementScene ) {
            "birthBlessing" ->  {
                this.festivalType = "birthBlessing"
                this.festivalPriority = 900
                this.festivalTime = usr_pub_birth
            }
            "anniversaryBlessing" ->  {
                this.festivalType = "anniversaryBlessing"
                this.festivalPriority = 800
                this.festivalTime = usr_pub_create_time
            }
            else -> {
                // Any other scene clears the type and sets priority -1 but leaves festivalTime as
                // it was.
                this.festivalType = null
                this.festivalPriority = -1
            }

        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(usr_pub_birth)
        parcel.writeString(usr_pub_nick_name)
        parcel.writeString(usr_pub_create_time)
        parcel.writeString(festivalType)
        // Uses writeValue rather than writeInt so that a null priority survives the round trip.
        parcel.writeValue(festivalPriority)
        parcel.writeString(festivalTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HBFestivalModel> {
        override fun createFromParcel(parcel: Parcel): HBFestivalModel {
            return HBFestivalModel(parcel)
        }

        override fun newArray(size: Int): Array<HBFestivalModel?> {
            return arrayOfNulls(size)
        }
    }
}
