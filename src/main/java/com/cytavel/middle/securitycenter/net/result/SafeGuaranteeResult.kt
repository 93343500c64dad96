package com.cytavel.middle.securitycenter.net.result

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** 行程中的安全保障：保障项（紧急联系人、保险、录音）与安全小贴士 */
@Parcelize
class SafeGuaranteeResult(
    var guaranteeTitle: String? = null,
    var guaranteeItem: List<GuaranteeEntry>? = null,
    var safeTipTitle: String? = null,
    var safeTips: List<String>? = null
) : Parcelable
