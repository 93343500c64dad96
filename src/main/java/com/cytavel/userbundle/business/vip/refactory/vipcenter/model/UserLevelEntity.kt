package com.cytavel.userbundle.business.vip.refactory.vipcenter.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The user's place in the levels: current and next level, growth points so far and the level's
 * dates (epoch milliseconds). notice is set while the user has a level-up not yet shown.
 */
@Parcelize
data class UserLevelEntity(
    var currentLevel: LevelEntity? = null,
    var nextLevel: LevelEntity? = null,
    var currentPoint: Int = 0,
    var upgradeDate: Long? = null,
    var endDate: Long? = null,
    var notice: Boolean = false
) : Parcelable {

    fun showNotice(): Boolean = notice
}
