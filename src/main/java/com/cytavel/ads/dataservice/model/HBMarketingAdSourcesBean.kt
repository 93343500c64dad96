/*
 * Describes one marketing ad source, which is either a three-image layout (main, left, right) or a
 * single image with an optional head image, and moves it across Parcels. Equality covers only the
 * four image beans and needHeadImage, and isChanged builds on that to tell whether a newly
 * received source differs from the last one. isValidation checks the image fields that the chosen
 * layout needs and reports the first missing one through its callback.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

/**
 * 页面名称：HBMarketingAdSourcesBean
 *
 */
data class HBMarketingAdSourcesBean(
    //多图主图广告位展示参数
    var multiMainImageBean: HBMarketingImageBean? = null,
    //多图左图广告位展示参数
    var multiLeftImageBean: HBMarketingImageBean? = null,
    //多图右图广告位展示参数
    var multiRightImageBean: HBMarketingImageBean? = null,
    //单图展示参数
    var singleImageBean: HBMarketingImageBean? = null,
    var headImage: String? = "",
    var topColor: String? = "",
    /**
     * 是否是多图类型广告
     * true 多图类型
     * false 不是多图类型，那么看singleImage
     */
    var multiType: Boolean = false,
    /**
     * 是否需要头图显示
     */
    var needHeadImage: Boolean = false,
    /**
     * 埋点数据
     */
    var marketingId: Int = 0
)  : Parcelable{
    /**
     * Reads fields in exactly the order writeToParcel writes them, and turns each boolean back
     * from an int where 1 means true. Reordering either side shifts every later field.
     */
    constructor(source: Parcel) : this(
        source.readParcelable<HBMarketingImageBean>(HBMarketingImageBean::class.java.classLoader),
        source.readParcelable<HBMarketingImageBean>(HBMarketingImageBean::class.java.classLoader),
        source.readParcelable<HBMarketingImageBean>(HBMarketingImageBean::class.java.classLoader),
        source.readParcelable<HBMarketingImageBean>(HBMarketingImageBean::class.java.classLoader),
        source.readString(),
        source.readString(),
        1 == source.readInt(),
        1 == source.readInt(),
        source.readInt()
    )

    /**
     * headImage, topColor, multiType and marketingId are left out of the comparison, so two
     * sources that differ only in those fields are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HBMarketingAdSourcesBean

        if (multiMainImageBean != other.multiMainImageBean) return false
        if (multiLeftImageBean != other.multiLeftImageBean) return false
        if (multiRightImageBean != other.multiRightImageBean) return false
        if (singleImageBean != other.singleImageBean) return false
        if (needHeadImage != other.needHeadImage) return false

        return true
    }
    /**
     * Combines the same five fields that equals compares, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = multiMainImageBean?.hashCode() ?: 0
        result = 31 * result + (multiLeftImageBean?.hashCode() ?: 0)
        result = 31 * result + (multiRightImageBean?.hashCode() ?: 0)
        result = 31 * result + (singleImageBean?.hashCode() ?: 0)
        result = 31 * result + needHeadImage.hashCode()
        return result
    }

    /***
     * 对比
     */
    fun isChanged(lastObj: HBMarketingAdSourcesBean?):Boolean{
        // A null previous value counts as a change. Otherwise the result is the negation of
        // equals, so two sources that differ only in marketingId give false.
        return  if (lastObj == null){
            true
        }else{
            this != lastObj
        }
    }

    /**
     * 判断传递过来的广告信息是否合格
     */
    fun isValidation(block: ((Boolean, String?) -> Unit)? = null): Boolean {
        //如果是多图模式
        if (multiType) {
            // The head image is checked before any path. A missing main head image is therefore
            // reported with true as the first callback argument, even if the paths are empty too.
            if (needHeadImage) {
                if (TextUtils.isEmpty(multiMainImageBean?.headImage)) {
                    block?.invoke(true, multiMainImageBean?.adm?.impid)
                    return false
                }
            }
            // Paths are checked in the order main, left, right, and only the first empty one is
            // reported, with false and that bean's adm impid, which may be null.
            if (TextUtils.isEmpty(multiMainImageBean?.path)) {
                block?.invoke(false, multiMainImageBean?.adm?.impid)
                return false
            }
            if (TextUtils.isEmpty(multiLeftImageBean?.path)) {
                block?.invoke(false, multiLeftImageBean?.adm?.impid)
                return false
            }
            if (TextUtils.isEmpty(multiRightImageBean?.path)) {
                block?.invoke(false, multiRightImageBean?.adm?.impid)
                return false
            }
        } else {
            // Single mode ignores the three multi beans and checks only singleImageBean, head
            // image first.
            if (needHeadImage) {
                if (TextUtils.isEmpty(singleImageBean?.headImage)) {
                    block?.invoke(true, singleImageBean?.adm?.impid)
                    return false
                }
            }
            if (TextUtils.isEmpty(singleImageBean?.path)) {
                block?.invoke(false, singleImageBean?.adm?.impid)
                return false
            }
        }
        // On success the callback still runs, with false and a null impid, so a non-null block
        // gets exactly one call per validation.
        block?.invoke(false, null)
        return true
    }

    override fun describeContents() = 0

    /**
     * Nested image beans are written with flag 0 and booleans as 1 or 0 ints. The order must
     * mirror the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(multiMainImageBean, 0)
        writeParcelable(multiLeftImageBean, 0)
        writeParcelable(multiRightImageBean, 0)
        writeParcelable(singleImageBean, 0)
        writeString(headImage)
        writeString(topColor)
        writeInt((if (multiType) 1 else 0))
        writeInt((if (needHeadImage) 1 else 0))
        writeInt(marketingId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HBMarketingAdSourcesBean> = object : Parcelable.Creator<HBMarketingAdSourcesBean> {
            override fun createFromParcel(source: Parcel): HBMarketingAdSourcesBean = HBMarketingAdSourcesBean(source)
            override fun newArray(size: Int): Array<HBMarketingAdSourcesBean?> = arrayOfNulls(size)
        }
    }
}
