package com.cytavel.middle.securitycenter.net.result

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** 一项安全保障：itemId 为 CONTACT、INSURE 或 SOUND_RECORD；status "1" 已开启、"0" 未开启 */
@Parcelize
class GuaranteeEntry(
    var itemId: String? = null,
    var itemName: String? = null,
    var iconUrl: String? = null,
    var buttonLabel: String? = null,
    var status: String? = null,
    var url: String? = null
) : Parcelable
