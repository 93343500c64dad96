package com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter

import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity

/**
 * The member detail page's rights tab: the rights the level has and those still locked.
 */
interface RightContract {

    interface RightView : PresenterView {
        fun onDataRefresh()

        fun showUnlockedRights(list: List<PropertyEntity>)

        fun showLockedRights(list: List<PropertyEntity>)
    }
}
