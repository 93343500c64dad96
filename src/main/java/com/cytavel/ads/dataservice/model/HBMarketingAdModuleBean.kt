/*
 * Carries one sub-module's list of ad sources across Android Parcels. The list is written and read
 * back as a typed list through HBAdSourcesBean.CREATOR, so both sides must keep this single-field
 * layout.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 页面名称：HBMarketingAdModuleBean
 *
 */
data class HBMarketingAdModuleBean(
    //一个子模块广告，可以多家广告机构投放
    var adm: List<HBAdSourcesBean>? = null
)  : Parcelable{
    /**
     * A null adm list is written as a null typed list and comes back as null, not as an empty
     * list.
     */
    constructor(source: Parcel) : this(
        source.createTypedArrayList(HBAdSourcesBean.CREATOR)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeTypedList(adm)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HBMarketingAdModuleBean> = object : Parcelable.Creator<HBMarketingAdModuleBean> {
            override fun createFromParcel(source: Parcel): HBMarketingAdModuleBean = HBMarketingAdModuleBean(source)
            override fun newArray(size: Int): Array<HBMarketingAdModuleBean?> = arrayOfNulls(size)
        }
    }
}
