/*
 * Wraps an optional list of HBAdSourcesBean so it can travel in a Parcel, writing it with
 * writeTypedList and reading it back with HBAdSourcesBean's CREATOR.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

data class HBAdMetricsBean(var adm:List<HBAdSourcesBean>? = null) : Parcelable {
    /**
     * Reads the list in the form writeToParcel writes it, so a null list comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(HBAdSourcesBean.CREATOR)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(adm)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HBAdMetricsBean> {
        override fun createFromParcel(parcel: Parcel): HBAdMetricsBean {
            return HBAdMetricsBean(parcel)
        }

        override fun newArray(size: Int): Array<HBAdMetricsBean?> {
            return arrayOfNulls(size)
        }
    }
}
