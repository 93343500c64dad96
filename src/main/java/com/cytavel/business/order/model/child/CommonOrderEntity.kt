/*
 * Parcelable order record. writeToParcel and the Parcel constructor must agree on field order, and
 * neither carries businessParams, so it comes back as null after a round trip. equals and hashCode
 * are hand-written over the same fields so that url is left out of both; two records that differ
 * only in url compare equal.
 */
package com.cytavel.business.order.model.child

import android.os.Parcel
import android.os.Parcelable

/**
 * 默认历史行程
 */
data class CommonOrderEntity(
       var orderId:String? = "",
       var createTime:String? = "",
       var money:String? = "",
       var otherMoney:String? = "",
       var businessType:Int = -1,
       var businessText:String? = "",
       var payExplanation:String? = "",
       var status:Int = -1,
       var orderDetail:List<NewOrderContentItem>? = listOf(),
       var statusText:String? = "",
       var statusColor:String? = "#999999",
       var remark:String? = "",
       var url:String? = "",
       var businessParams:HashMap<String,Any>? = null
) : Parcelable {
    /**
     * Reads values in exactly the order writeToParcel writes them, url included; any mismatch
     * would shift every later field. businessParams is not in the parcel, so it is passed as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.createTypedArrayList(NewOrderContentItem.CREATOR),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            null
    ) {
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    // url is not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CommonOrderEntity

        if (orderId != other.orderId) return false
        if (createTime != other.createTime) return false
        if (money != other.money) return false
        if (otherMoney != other.otherMoney) return false
        if (businessType != other.businessType) return false
        if (businessText != other.businessText) return false
        if (payExplanation != other.payExplanation) return false
        if (status != other.status) return false
        if (orderDetail != other.orderDetail) return false
        if (statusText != other.statusText) return false
        if (statusColor != other.statusColor) return false
        if (remark != other.remark) return false
        // Because parcelling drops businessParams, a parcelled copy equals its source only when
        // businessParams was null.
        if (businessParams != other.businessParams) return false

        return true
    }

    /**
     * Hashes the same 13 fields that equals compares, gathered in a list, so equal records always
     * hash alike.
     */
    override fun hashCode(): Int = listOf(orderId, createTime, money, otherMoney, businessType, businessText,
            payExplanation, status, orderDetail, statusText, statusColor, remark, businessParams).hashCode()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderId)
        parcel.writeString(createTime)
        parcel.writeString(money)
        parcel.writeString(otherMoney)
        parcel.writeInt(businessType)
        parcel.writeString(businessText)
        parcel.writeString(payExplanation)
        parcel.writeInt(status)
        parcel.writeTypedList(orderDetail)
        parcel.writeString(statusText)
        parcel.writeString(statusColor)
        parcel.writeString(remark)
        parcel.writeString(url)
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that Parcel lookup
     * needs.
     */
    companion object CREATOR : Parcelable.Creator<CommonOrderEntity> {
        override fun createFromParcel(parcel: Parcel): CommonOrderEntity {
            return CommonOrderEntity(parcel)
        }

        override fun newArray(size: Int): Array<CommonOrderEntity?> {
            return arrayOfNulls(size)
        }
    }
}
