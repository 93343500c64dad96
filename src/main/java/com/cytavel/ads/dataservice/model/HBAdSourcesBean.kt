package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One ad slot's answer: its unit id ([impid]), trace, the creatives to show and the slot's layout
 * settings ([ext]).
 */
class HBAdSourcesBean(
    var impid: String? = null,
    var traceId: String? = null,
    var timestamp: String? = null,
    var creative: List<HBAdCreativeBean>? = null,
    var ext: AdSourcesExtBean? = null
) : Parcelable {
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.createTypedArrayList(HBAdCreativeBean.CREATOR),
        source.readParcelable(AdSourcesExtBean::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(impid)
        dest.writeString(traceId)
        dest.writeString(timestamp)
        dest.writeTypedList(creative)
        dest.writeParcelable(ext, 0)
    }

    /**
     * The slot's settings: its container kind ([slotType], see HBContainerManager), page/module
     * for tracking, carousel, grid and item sizes, and the feedback switch.
     */
    class AdSourcesExtBean(
        var slotType: Int = 0,
        var pageId: String? = null,
        var moduleId: String? = null,
        var autoCarousel: Boolean = true,
        var carouselTime: Long = 0,
        var width: Int = 0,
        var height: Int = 0,
        var lineCount: Int = 0,
        var horizontalMargin: Int = 0,
        var verticalMargin: Int = 0,
        var gridWidth: Int = 0,
        var gridHeight: Int = 0,
        var openFeedback: Boolean = false,
        var feedbackTypes: List<AdFeedbackBean>? = null
    ) : Parcelable {
        constructor(source: Parcel) : this(
            source.readInt(), source.readString(), source.readString(), 1 == source.readInt(),
            source.readLong(), source.readInt(), source.readInt(), source.readInt(), source.readInt(),
            source.readInt(), source.readInt(), source.readInt(), 1 == source.readInt(),
            source.createTypedArrayList(AdFeedbackBean.CREATOR)
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(slotType)
            dest.writeString(pageId)
            dest.writeString(moduleId)
            dest.writeInt(if (autoCarousel) 1 else 0)
            dest.writeLong(carouselTime)
            dest.writeInt(width)
            dest.writeInt(height)
            dest.writeInt(lineCount)
            dest.writeInt(horizontalMargin)
            dest.writeInt(verticalMargin)
            dest.writeInt(gridWidth)
            dest.writeInt(gridHeight)
            dest.writeInt(if (openFeedback) 1 else 0)
            dest.writeTypedList(feedbackTypes)
        }

        companion object CREATOR : Parcelable.Creator<AdSourcesExtBean> {
            override fun createFromParcel(source: Parcel) = AdSourcesExtBean(source)
            override fun newArray(size: Int): Array<AdSourcesExtBean?> = arrayOfNulls(size)
        }
    }

    /**
     * One reason a user may give for not wanting a creative: its code, sent with the feedback
     * report, and its text.
     */
    class AdFeedbackBean(
        var feedbackType: Int = 0,
        var text: String? = null
    ) : Parcelable {
        constructor(source: Parcel) : this(source.readInt(), source.readString())

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(feedbackType)
            dest.writeString(text)
        }

        companion object CREATOR : Parcelable.Creator<AdFeedbackBean> {
            override fun createFromParcel(source: Parcel) = AdFeedbackBean(source)
            override fun newArray(size: Int): Array<AdFeedbackBean?> = arrayOfNulls(size)
        }
    }

    companion object CREATOR : Parcelable.Creator<HBAdSourcesBean> {
        override fun createFromParcel(source: Parcel) = HBAdSourcesBean(source)
        override fun newArray(size: Int): Array<HBAdSourcesBean?> = arrayOfNulls(size)
    }
}
