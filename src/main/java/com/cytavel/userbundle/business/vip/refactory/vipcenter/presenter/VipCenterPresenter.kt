package com.cytavel.userbundle.business.vip.refactory.vipcenter.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.vip.UserInfoApi
import com.cytavel.userbundle.business.vip.model.api.UserInfoRequest
import com.cytavel.userbundle.business.vip.refactory.api.VipApi
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.GrowTaskRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.ReceiveRewardRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.ReceiveTaskRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.SurpriseTasksRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.UserLevelRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.UserPropertyRequest
import kotlinx.coroutines.launch

/**
 * Loads the member centre: the user, the level with its rights, and the daily and surprise tasks
 * (the tabs are set up once, for the kinds that have tasks). Receiving a surprise task or its
 * reward loads the surprise tasks again; a received reward is shown.
 */
class VipCenterPresenter(context: Context, private val view: VipCenterContract.ViewCallback) :
    BasePresenter2(context, view) {

    private val api: VipApi
        get() = ServiceLocator.getService(VipApi::class.java)

    fun loadData() {
        coroutine.launch {
            val userInfo = ServiceLocator.getService(UserInfoApi::class.java)
                .fetchUserInfo(UserInfoRequest()).awaitHiResponse(this@VipCenterPresenter)
            if (userInfo.isSuccess) view.showUserInfo(userInfo.data)
        }
        loadLevel()
        coroutine.launch {
            val daily = api.getGrowTasks(GrowTaskRequest()).awaitHiResponse(this@VipCenterPresenter)
            val surprise = api.getSurpriseTasks(SurpriseTasksRequest()).awaitHiResponse(this@VipCenterPresenter)
            view.setupTabs(!daily.data.isNullOrEmpty(), !surprise.data.isNullOrEmpty())
            view.showDailyTasks(daily.data)
            view.showSurpriseTasks(surprise.data)
        }
    }

    fun refresh() {
        loadLevel()
        coroutine.launch {
            val daily = api.getGrowTasks(GrowTaskRequest()).awaitHiResponse(this@VipCenterPresenter)
            if (daily.isSuccess) view.showDailyTasks(daily.data)
        }
        loadSurpriseTasks()
    }

    /**
     * 领取惊喜任务的奖励
     */
    fun completeTask(taskGuid: String) {
        coroutine.launch {
            val reward = api.receiveReward(ReceiveRewardRequest(taskGuid)).awaitHiResponse(this@VipCenterPresenter)
            if (reward.isSuccess) {
                reward.data?.let { view.showSurpriseReward(it) }
                loadSurpriseTasks()
            }
        }
    }

    /**
     * 领取惊喜任务
     */
    fun receiveTask(taskGuid: String) {
        coroutine.launch {
            val received = api.receiveTask(ReceiveTaskRequest(taskGuid)).awaitHiResponse(this@VipCenterPresenter)
            if (received.isSuccess) loadSurpriseTasks()
        }
    }

    private fun loadLevel() {
        coroutine.launch {
            val level = api.getUserLevel(UserLevelRequest()).awaitHiResponse(this@VipCenterPresenter)
            val properties = api.getUserProperties(UserPropertyRequest()).awaitHiResponse(this@VipCenterPresenter)
            if (level.isSuccess && properties.isSuccess) {
                view.showUserLevel(level.data, properties.data)
                view.updatePropertyList(properties.data)
            }
        }
    }

    private fun loadSurpriseTasks() {
        coroutine.launch {
            val surprise = api.getSurpriseTasks(SurpriseTasksRequest()).awaitHiResponse(this@VipCenterPresenter)
            if (surprise.isSuccess) view.showSurpriseTasks(surprise.data)
        }
    }
}
