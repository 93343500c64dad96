/*
 * Carries a carrier code, a connection type and an IP string as a Parcelable, so the values can be
 * passed between Android components. The parcel constructor and writeToParcel must keep the same
 * field order: ip, then connectionType, then carrier.
 */
package com.cytavel.advflowbundle.utils

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

class NetworkInfo() : Parcelable {
    /**
     * 运营商
     */
    var carrier: Int = 0

    /**
     * 联网类型
     */
    var connectionType: Int = 0

    var ip: String? = null

    /**
     * Reads in exactly the order writeToParcel writes; changing the order on one side only puts
     * values into the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        ip = parcel.readString()
        connectionType = parcel.readInt()
        carrier = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ip)
        parcel.writeInt(connectionType)
        parcel.writeInt(carrier)
    }

    override fun describeContents(): Int {
        return 0
    }

    @SuppressLint("ParcelCreator")
    companion object CREATOR : Creator<NetworkInfo> {
        override fun createFromParcel(parcel: Parcel): NetworkInfo {
            return NetworkInfo(parcel)
        }

        override fun newArray(size: Int): Array<NetworkInfo?> {
            return arrayOfNulls(size)
        }
    }
}
