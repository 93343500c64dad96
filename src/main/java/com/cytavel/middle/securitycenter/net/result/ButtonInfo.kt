package com.cytavel.middle.securitycenter.net.result

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** 录音授权页的按钮：type 1 返回，2 同意并开启，3 仅同意 */
@Parcelize
class ButtonInfo(var type: String? = null, var label: String? = null) : Parcelable
