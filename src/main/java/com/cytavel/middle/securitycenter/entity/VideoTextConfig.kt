package com.cytavel.middle.securitycenter.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** 拍摄文案：directionText 为车辆摆放的方向，拍摄时高亮。 */
@Parcelize
data class VideoTextConfig(var directionText: String? = null) : Parcelable
