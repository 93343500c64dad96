/*
 * Holds one ad's content: a segment, an image, a video, a title, a description and a festival
 * model. It moves between components as a Parcelable. writeToParcel and the Parcel constructor
 * must keep the same field order. The segment goes through Java serialization, while the image,
 * video and festival model are nested Parcelables, each read with its own class loader.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 广告内容
 *
 */
data class TemplateBean(
        var segment: Model? = null,//分段
        var image: ImageBean? = null,//图片
        var video: VideoBean? = null,//视频
        var title: String? = null,//标题
        var desc: String? = null,//描述
        var festivalModel: HBFestivalModel? = null
): Parcelable {

    /**
     * The reads mirror writeToParcel one for one. The segment cast accepts null, so an absent
     * segment comes back as null.
     */
    constructor(source: Parcel) : this(
            source.readSerializable() as Model?,
            source.readParcelable<ImageBean>(ImageBean::class.java.classLoader),
            source.readParcelable<VideoBean>(VideoBean::class.java.classLoader),
            source.readString(),
            source.readString(),
            source.readParcelable<HBFestivalModel>(HBFestivalModel::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // Written with writeSerializable, so Model must be Serializable rather than Parcelable.
        writeSerializable(segment)
        writeParcelable(image, 0)
        writeParcelable(video, 0)
        writeString(title)
        writeString(desc)
        writeParcelable(festivalModel, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TemplateBean> = object : Parcelable.Creator<TemplateBean> {
            override fun createFromParcel(source: Parcel): TemplateBean = TemplateBean(source)
            override fun newArray(size: Int): Array<TemplateBean?> = arrayOfNulls(size)
        }
    }
}
