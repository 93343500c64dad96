/*
 * Holds the login agreement and launch privacy data. Jackson parses it from JSON and skips unknown
 * keys, and it travels between Android components as a Parcelable. The parcel constructor reads
 * the two fields in the same order that writeToParcel writes them.
 */
package com.hello.skrecharge.business.common.model.entity

import android.os.Parcel
import android.os.Parcelable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class SKLaunchData(
    var loginAgreement: LoginAgreement? = null,
    var launchPrivacy: LaunchPrivacy? = null
) : Parcelable{
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(LoginAgreement::class.java.classLoader),
        parcel.readParcelable(LaunchPrivacy::class.java.classLoader)
    ) {
    }

    /**
     * The write order must match the reads in the parcel constructor. Reordering either side would
     * hand each field the other one's data.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(loginAgreement, flags)
        parcel.writeParcelable(launchPrivacy, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SKLaunchData> {
        override fun createFromParcel(parcel: Parcel): SKLaunchData {
            return SKLaunchData(parcel)
        }

        override fun newArray(size: Int): Array<SKLaunchData?> {
            return arrayOfNulls(size)
        }
    }
}
