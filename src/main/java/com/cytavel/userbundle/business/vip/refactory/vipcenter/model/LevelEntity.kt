package com.cytavel.userbundle.business.vip.refactory.vipcenter.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A member level: its name, look (card colour, background, icon) and the growth points it takes.
 */
@Parcelize
data class LevelEntity(
    var guid: String? = null,
    var levelName: String? = null,
    var levelDesc: String? = null,
    var levelIcon: String? = null,
    var bgImg: String? = null,
    var color: Int = 0,
    var growthPoint: Int = 0,
    var upgradeDesc: String? = null
) : Parcelable
