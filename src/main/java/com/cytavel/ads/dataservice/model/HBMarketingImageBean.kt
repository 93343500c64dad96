/*
 * Carries the data for one marketing image slot and passes it between Android components as a
 * Parcelable. The fields are a path, a Lottie flag, a fixed head image, a top colour and an
 * optional nested ad source. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor reads them back in that same order. CREATOR sends all unparcelling through that
 * constructor.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 营销透出数据
 *
 */
data class HBMarketingImageBean(
    var path: String? = "",
    var lottieType: Boolean = false,//是不是lottie类型
    var headImage: String? = "",//固定头图
    var topColor: String? = "",//顶部颜色
    var adm: HBAdSourcesBean? = null
) : Parcelable {
    /**
     * Must read in exactly the order writeToParcel writes. One reordered read shifts every later
     * field. Only a stored 1 becomes lottieType true.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        1 == source.readInt(),
        source.readString(),
        source.readString(),
        source.readParcelable<HBAdSourcesBean>(HBAdSourcesBean::class.java.classLoader)
    )

    override fun describeContents() = 0

    // adm is not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HBMarketingImageBean

        if (path != other.path) return false
        if (lottieType != other.lottieType) return false
        if (headImage != other.headImage) return false
        if (topColor != other.topColor) return false

        return true
    }

    /**
     * Uses the same four fields as equals, with a null string counting as 0. With all strings null
     * and lottieType false, the result is 1237 × 31 × 31 = 1188757.
     */
    override fun hashCode(): Int {
        var result = path?.hashCode() ?: 0
        result = 31 * result + lottieType.hashCode()
        result = 31 * result + (headImage?.hashCode() ?: 0)
        result = 31 * result + (topColor?.hashCode() ?: 0)
        return result
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(path)
        // Parcel has no boolean write here, so the flag is stored as 1 or 0.
        writeInt((if (lottieType) 1 else 0))
        writeString(headImage)
        writeString(topColor)
        writeParcelable(adm, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HBMarketingImageBean> = object : Parcelable.Creator<HBMarketingImageBean> {
            override fun createFromParcel(source: Parcel): HBMarketingImageBean = HBMarketingImageBean(source)
            override fun newArray(size: Int): Array<HBMarketingImageBean?> = arrayOfNulls(size)
        }
    }
}
