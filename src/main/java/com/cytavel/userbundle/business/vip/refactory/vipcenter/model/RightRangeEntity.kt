package com.cytavel.userbundle.business.vip.refactory.vipcenter.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A level that a right applies to.
 */
@Parcelize
data class RightRangeEntity(
    var levelName: String? = null,
    var levelIcon: String? = null
) : Parcelable
