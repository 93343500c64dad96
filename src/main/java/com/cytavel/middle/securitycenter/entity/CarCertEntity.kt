package com.cytavel.middle.securitycenter.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 车辆认证的采集参数：车牌、拍摄配置与拍摄文案，由页面交给采集页（CertVideoRecordActivity）。
 */
@Parcelize
data class CarCertEntity(
    var plateNum: String? = null,
    var videoConfig: VideoConfig? = null,
    var videoTextConfig: VideoTextConfig? = null
) : Parcelable
