package com.cytavel.userbundle.business.vip.refactory.vipcenter.presenter

import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.userbundle.business.vip.model.entity.UserInfo
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.DailyTasksEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseRewardEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseTasksEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.UserLevelEntity

interface VipCenterContract {

    /**
     * The member centre as its presenter fills it: the user, the level card with its rights, the
     * task tabs (set up once) and their tasks, the reward of a finished surprise task.
     */
    interface ViewCallback : PresenterView {
        fun showUserInfo(userInfo: UserInfo?)

        fun showUserLevel(entity: UserLevelEntity?, properties: List<PropertyEntity>?)

        fun updatePropertyList(propertyList: List<PropertyEntity>?)

        fun setupTabs(showDailyTasks: Boolean, showSurpriseTasks: Boolean)

        fun showDailyTasks(entity: List<DailyTasksEntity>?)

        fun showSurpriseTasks(entity: List<SurpriseTasksEntity>?)

        fun showSurpriseReward(entity: SurpriseRewardEntity)
    }
}
