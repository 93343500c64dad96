/*
 * Mutable holder for one asset card's values: a rideCard number starting at -1, an optional list
 * of RideCardDetail, several strings starting empty, two AssetSubjectData entries and one
 * WalletTwoWheelMarketingData. It is both Parcelable and Serializable, and its companion serves as
 * the Parcelable creator.
 */
package com.cytavel.userbundle.business.wallet.homev2.model.entity

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class AssetCardData() : Parcelable, Serializable {

    var isExpose = false

    var rideCard: Int = -1
    var rideCardDetailList: List<RideCardDetail>? = null
    var bonus: String? = ""
    var coupon: String? = ""
    var balance: String? = ""
    var redEnvelope: String? = ""
    var customerPit1: AssetSubjectData? = null
    var customerPit2: AssetSubjectData? = null
    var walletTwoWheelMarketingData: WalletTwoWheelMarketingData? = null
    var rideCardUrl: String? = ""
    var bonusSubtitle: String? = ""

    constructor(parcel: Parcel) : this() {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * createFromParcel builds each instance through the Parcel constructor, and newArray returns
     * an array of nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<AssetCardData> {
        override fun createFromParcel(parcel: Parcel): AssetCardData {
            return AssetCardData(parcel)
        }

        override fun newArray(size: Int): Array<AssetCardData?> {
            return arrayOfNulls(size)
        }
    }
}
