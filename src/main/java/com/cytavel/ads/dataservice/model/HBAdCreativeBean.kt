/*
 * Models one ad creative and its nested extension settings as Android Parcelable objects, so that
 * a creative can be passed between components and rebuilt field by field. Each class writes its
 * fields in a fixed order in writeToParcel, and its Parcel constructor reads them back in that
 * same order. Nested beans are written as Parcelables or Serializables and rebuilt through their
 * own CREATOR or class loader. After parsing, fillTracker copies list position and ids into the
 * tracking data. The festival and third-party helpers only read state and treat missing data as
 * empty.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

/**
 * 广告创意实体类
 */
class HBAdCreativeBean(
    var advertiser: String? = null,//广告方id，请忽略
    var id: String? = null,//创意id，请忽略
    var clktracker: ArrayList<String>? = null,//点击监测
    var imptracker: ArrayList<String>? = null,//曝光监测 N秒监测需要用
    var templateId: String? = null, //  模版id
    var templateGuid: String? = null,//模版类型
    var sourceType: Int = 0,//1 自分配；2 lottie图，
    var link: String? = null, // 跳转链接，打开地址
    var ydAdType: String? = null, //  视频类型  video  image
    var ext: AdCreativeExtBean? = null, //扩展字段 显示时间
    var segment: Model? = null, // _mid 模型时需要设置
    var modeSegment: TemplateBean? = null, // 模版信息
    var tracker: TrackerBean? = null,// 埋点信息
    /*当前曝光状态*/
    var isExposure: Boolean = false,
    var isClick: Boolean = false,
    var adUnitId: String? = null,
    /*流量追踪id*/
    var traceId: String? = null,

    var pageId: String? = null,
    var timestamp: String? = null,
    var isUploadImmediately: Boolean = false,//是否立即上报
    var isUploadForExpose: Boolean = false,//是否立即曝光上报
    var isUploadForClick: Boolean = false,//是否立即点击上报
    var partnersPlan: Boolean = false, // 是否为第三方广告
    var trackerInfo: TrackInfo? = null, // 第三方广告信息
    var thirdPartner: String? = null, // 第三方广告标识
    var _outAdPlInfo: OutAdPlInfo? = null // 第三方广告信息
) : Parcelable {

    /**
     * Reads values in exactly the order writeToParcel writes them, because a Parcel has no field
     * names. Adding, removing or reordering a field in only one of the two places shifts every
     * later read. Booleans come back as true only when the stored int is 1. segment and
     * _outAdPlInfo are read with readSerializable and cast to a nullable type, so a null that was
     * written reads back as null.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.createStringArrayList(),
        source.createStringArrayList(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readParcelable(AdCreativeExtBean::class.java.classLoader),
        source.readSerializable() as Model?,
        source.readParcelable(TemplateBean::class.java.classLoader),
        source.readParcelable(TrackerBean::class.java.classLoader),
        1 == source.readInt(),
        1 == source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        1 == source.readInt(),
        1 == source.readInt(),
        1 == source.readInt(),
        1 == source.readInt(),
        source.readParcelable(TrackInfo::class.java.classLoader),
        source.readString(),
        source.readSerializable() as OutAdPlInfo?
    )

    /**
     * The order here is the wire format for the Parcel constructor above. The two tracker lists
     * use writeStringList, which pairs with createStringArrayList, and a null list reads back as
     * null. Nested beans are written with flags 0 rather than the incoming flags.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(advertiser)
        dest.writeString(id)
        dest.writeStringList(clktracker)
        dest.writeStringList(imptracker)
        dest.writeString(templateId)
        dest.writeString(templateGuid)
        dest.writeInt(sourceType)
        dest.writeString(link)
        dest.writeString(ydAdType)
        dest.writeParcelable(ext, 0)
        dest.writeSerializable(segment)
        dest.writeParcelable(modeSegment, 0)
        dest.writeParcelable(tracker, 0)
        // Booleans are stored as 1 or 0, and the reader turns them back with 1 == readInt().
        dest.writeInt((if (isExposure) 1 else 0))
        dest.writeInt((if (isClick) 1 else 0))
        dest.writeString(adUnitId)
        dest.writeString(traceId)
        dest.writeString(pageId)
        dest.writeString(timestamp)
        dest.writeInt((if (isUploadImmediately) 1 else 0))
        dest.writeInt((if (isUploadForExpose) 1 else 0))
        dest.writeInt((if (isUploadForClick) 1 else 0))
        dest.writeInt((if (partnersPlan) 1 else 0))
        dest.writeParcelable(trackerInfo, 0)
        dest.writeString(thirdPartner)
        dest.writeSerializable(_outAdPlInfo)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HBAdCreativeBean> = object : Parcelable.Creator<HBAdCreativeBean> {
            override fun createFromParcel(source: Parcel): HBAdCreativeBean {
                return HBAdCreativeBean(source)
            }

            // Gives the framework an array of nulls, which it fills when it reads a parcelled
            // array.
            override fun newArray(size: Int): Array<HBAdCreativeBean?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The two constants name the values stored in sourceType: 2 for a lottie creative and 1
         * for a distributed one.
         */
        const val LOTTIE_TYPE: Int = 2

        const val DISTRIBUTED_TYPE: Int = 1
    }

    /**
     * Changes the existing tracker in place and returns this, so the call can be chained. If
     * tracker is null, nothing changes. A null adSourcesExt sets moduleId and pageId on the
     * tracker to null. roll_num is one-based, so position 0 gives roll_num 1. Inside apply,
     * unqualified names resolve to the tracker first, which is why templateGuid and id name this
     * bean explicitly.
     */
    fun fillTracker(
        adSourcesExt: HBAdSourcesBean.AdSourcesExtBean?, position: Int,
    ): HBAdCreativeBean {
        tracker?.apply {
            moduleId = adSourcesExt?.moduleId
            pageId = adSourcesExt?.pageId
            roll_num = position + 1
            elem_id = this@HBAdCreativeBean.templateGuid
            create_id = this@HBAdCreativeBean.id
        }
        return this
    }

    /**
     * Returns -1 when modeSegment, its festivalModel or the priority is null. Callers therefore
     * get an Int and never null.
     */
    fun findFestivalPriority(): Int {
        return modeSegment?.festivalModel?.festivalPriority ?: -1
    }

    /**
     * Returns null in the same cases in which findFestivalPriority falls back to -1.
     */
    fun findFestivalType(): String? {
        return modeSegment?.festivalModel?.festivalType
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty. A whitespace-only thirdPartner such as "
     * " still counts as a third-party creative.
     */
    fun withThirdPartner(): Boolean {
        return !TextUtils.isEmpty(thirdPartner)
    }


    /**
     * Holds the creative's extension settings. It parcels itself with the same rule: the read
     * order in the constructor must match writeToParcel. Unlike the outer class, it forwards the
     * caller's flags to its nested Parcelables.
     */
    data class AdCreativeExtBean(
        var showTimeLimit: Int = 0, // 0 非限制时间生效 1 限制时间生效,若限制生效使用displayPeriod 计算是否生效展示
        var videoDuration: Int = 0, // 视频时长限制
        var capFrequency: Int = 0, // 0 不限制  1 限制 ,如果限制只曝光一次
        var displayPeriod: ArrayList<DateBean>? = null, // 时间点
        var openScreenConfig: OpenScreenConfigBean? = null,//开屏广告配置，动态广告图：1 图片类型：1静态图片 2动态图片
        var openFeedback: Boolean = false,//右上角的反馈标志
        var recommendText: String? = null,//文案
        var collarCouponConfig: CollarCouponConfig? = null,//领券广告配置
        var headBackgroundImage: String? = null,//领券中心头部背景图
        var topSlideColor: String? = null,//视频封面边缘颜色
        var dynamicElementScene: String? = null//创意模块扩展字段： 弹出活动弹框场景ID,多场景使用逗号分隔
    ) :
        Parcelable {
        /**
         * displayPeriod is rebuilt with DateBean.CREATOR, which pairs with writeTypedList. Each
         * element is read without a class name, so every element must be a DateBean.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.createTypedArrayList(DateBean.CREATOR),
            parcel.readParcelable(OpenScreenConfigBean::class.java.classLoader),
            1 == parcel.readInt(),
            parcel.readString(),
            parcel.readParcelable(CollarCouponConfig::class.java.classLoader),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(showTimeLimit)
            parcel.writeInt(videoDuration)
            parcel.writeInt(capFrequency)
            // writeTypedList writes the element count followed by each DateBean's own fields. A
            // null list is stored so that createTypedArrayList returns null.
            parcel.writeTypedList(displayPeriod)
            parcel.writeParcelable(openScreenConfig, flags)
            parcel.writeInt((if (openFeedback) 1 else 0))
            parcel.writeString(recommendText)
            parcel.writeParcelable(collarCouponConfig, flags)
            parcel.writeString(headBackgroundImage)
            parcel.writeString(topSlideColor)
            parcel.writeString(dynamicElementScene)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AdCreativeExtBean> = object : Parcelable.Creator<AdCreativeExtBean> {
                override fun createFromParcel(parcel: Parcel): AdCreativeExtBean {
                    return AdCreativeExtBean(parcel)
                }

                override fun newArray(size: Int): Array<AdCreativeExtBean?> {
                    return arrayOfNulls(
                        size
                    )
                }
            }
        }

        /**
         * Holds one display window as start and end strings. Nothing in this class parses or
         * checks them, so their format is up to the code that uses them.
         */
        data class DateBean(var start: String? = null, var end: String? = null) : Parcelable {
            constructor(source: Parcel) : this(
                source.readString(),
                source.readString()
            )

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(start)
                dest.writeString(end)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<DateBean> = object : Parcelable.Creator<DateBean> {
                    override fun createFromParcel(source: Parcel): DateBean {
                        return DateBean(
                            source
                        )
                    }

                    override fun newArray(size: Int): Array<DateBean?> {
                        return arrayOfNulls(
                            size
                        )
                    }
                }
            }
        }


    }

    /**
     * Holds open-screen button settings. Its five fields are written and read in declaration
     * order.
     */
    data class OpenScreenConfigBean(
        var configType: Int = 0, // 按钮样式：1 图片 2文字
        var buttonTintColor: String? = null, //图片类型:按钮颜色
        var buttonText: String? = null, //图片类型:按钮文字
        var buttonImageUrl: String? = null, //图片类型:按钮图片链接
        var buttonImageType: Int = 0//图片类型:1 tips 2 外环，点击区域
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(configType)
            parcel.writeString(buttonTintColor)
            parcel.writeString(buttonText)
            parcel.writeString(buttonImageUrl)
            parcel.writeInt(buttonImageType)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<OpenScreenConfigBean> {
            override fun createFromParcel(parcel: Parcel): OpenScreenConfigBean {
                return OpenScreenConfigBean(parcel)
            }

            override fun newArray(size: Int): Array<OpenScreenConfigBean?> {
                return arrayOfNulls(
                    size
                )
            }
        }

    }

    /**
     * Holds an outline width and color as raw strings, parcelled in declaration order with no
     * checks on their values.
     */
    data class ButtonOutline(var width: String? = null, var color: String? = null) : Parcelable {
        constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(width)
            parcel.writeString(color)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ButtonOutline> {
            override fun createFromParcel(parcel: Parcel): ButtonOutline {
                return ButtonOutline(parcel)
            }

            override fun newArray(size: Int): Array<ButtonOutline?> {
                return arrayOfNulls(size)
            }
        }
    }


    /**
     * Both actions default to 2 only when built with the default constructor. When it is rebuilt
     * from a Parcel, the written values are used, failure first and then success.
     */
    data class CollarCouponConfig(//领券中心动作：1 跳转页面 2 toast
        var collarFailedAction: Int = 2,//领取失败toast提示
        var collarSuccessAction: Int = 2//领取成功toast提示
    ) : Parcelable {
        /**
         * Reads collarFailedAction and then collarSuccessAction, matching the write order in
         * writeToParcel.
         */
        constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt())

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(collarFailedAction)
            parcel.writeInt(collarSuccessAction)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<CollarCouponConfig> {
            override fun createFromParcel(parcel: Parcel): CollarCouponConfig {
                return CollarCouponConfig(parcel)
            }

            override fun newArray(size: Int): Array<CollarCouponConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}
