/*
 * Holds the event name to call after a callback succeeds, along with a promotion flag, a head
 * background color and a popup height, and carries them across Parcels. Unlike the ad source bean,
 * equality and hashing cover all four fields.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 页面名称：HBMarketingEventBean
 *
 */
data class HBMarketingEventBean(
    /**
     * 监听回调成功后 调用的事件名称
     */
    var eventName: String? = null,
    /**
     * 是否带广告描述
     */
    var withPromotion: Boolean = false,
    /**
     * 头图背景色
     */
    var topColor: String? = null,
    /**
     * 广告弹窗框高度
     */
    var viewHeight: Int = 0
) : Parcelable {
    /**
     * Reads in writeToParcel's order: a string, an int used as a boolean (1 is true), a string,
     * then an int.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            1 == parcel.readInt(),
            parcel.readString(),
            parcel.readInt()
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HBMarketingEventBean

        if (eventName != other.eventName) return false
        if (withPromotion != other.withPromotion) return false
        if (topColor != other.topColor) return false
        if (viewHeight != other.viewHeight) return false

        return true
    }

    override fun hashCode(): Int {
        var result = eventName?.hashCode() ?: 0
        result = 31 * result + withPromotion.hashCode()
        result = 31 * result + (topColor?.hashCode() ?: 0)
        // viewHeight is already an Int, so it is added directly as its own hash.
        result = 31 * result + viewHeight
        return result
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(eventName)
        writeInt(if (withPromotion) 1 else 0)
        writeString(topColor)
        writeInt(viewHeight)
    }

    /**
     * Because the companion is named CREATOR, it serves as the static CREATOR that Parcel uses to
     * rebuild instances and arrays.
     */
    companion object CREATOR : Parcelable.Creator<HBMarketingEventBean> {
        override fun createFromParcel(parcel: Parcel): HBMarketingEventBean {
            return HBMarketingEventBean(parcel)
        }

        override fun newArray(size: Int): Array<HBMarketingEventBean?> {
            return arrayOfNulls(size)
        }
    }
}
