package com.cytavel.middle.securitycenter.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 车辆认证的拍摄配置：拍摄时长（秒）与码率，拍摄与预览的提示（shootTitle/shootSubTitle 中 <> 括起的字高亮），
 * 上传等待时长（秒）与结果轮询间隔，横屏拍摄页的车辆示例图（vehiclePlaceholderPic）。
 */
@Parcelize
data class VideoConfig(
    var shootTitle: String? = null,
    var shootSubTitle: String? = null,
    var camera_content: String? = null,
    var camera_notice: String? = null,
    var preview_notice: String? = null,
    var vehiclePlaceholderPic: String? = null,
    var camera_recordingtime: Int? = null,
    var camera_videorate_android: Int? = null,
    var result_uploadingtime: Int? = null,
    var result_roundrobintime: Long? = null
) : Parcelable
