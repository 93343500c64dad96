package com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter

import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.LevelEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.UserLevelEntity

/**
 * The member detail page: the user's level with its growth bar, and the level name the server
 * gives.
 */
interface DetailContract {

    interface DetailView : PresenterView {
        fun onPresenterAttached()

        fun showUserLevel(level: UserLevelEntity?)

        fun showLevelName(level: LevelEntity?)
    }
}
