/*
 * Carries an order's payment details: whether a pay button shows, the amount, the charge type, the
 * order number and the pay number. It is written to a Parcel as one byte followed by four strings,
 * and the constructor reads them back in that same order.
 */
package com.cytavel.business.order.model.child

import android.os.Parcel
import android.os.Parcelable

data class PayInfoEntity(
        var showPayButton: Boolean = false,//是否显示支付按钮及操作
        var money: String? = null,//价格
        var chargeType: String? = null,//计费类型(价格类型)
        var orderNo: String? = null,//订单号
        var payNo: String? = null//支付号
) : Parcelable {

    /**
     * The flag byte must be read first because writeToParcel writes it before the strings, and any
     * nonzero byte becomes true.
     */
    constructor(source: Parcel) : this(
            source.readByte() != 0.toByte(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // For example, showPayButton true writes byte 1, which the Parcel constructor turns back
        // into true.
        writeByte((if (showPayButton) 1 else 0).toByte())
        writeString(money)
        writeString(chargeType)
        writeString(orderNo)
        writeString(payNo)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayInfoEntity> = object : Parcelable.Creator<PayInfoEntity> {
            override fun createFromParcel(source: Parcel): PayInfoEntity = PayInfoEntity(source)
            override fun newArray(size: Int): Array<PayInfoEntity?> = arrayOfNulls(size)
        }
    }
}
