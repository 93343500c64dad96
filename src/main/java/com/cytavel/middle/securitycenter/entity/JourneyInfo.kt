package com.cytavel.middle.securitycenter.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** 报警页由行程带入、原样传递的行程轨迹信息 */
@Parcelize
class JourneyInfo : Parcelable
