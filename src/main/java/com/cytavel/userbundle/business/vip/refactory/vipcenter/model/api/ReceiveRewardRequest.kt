package com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 领取任务奖励
 */
@ActionValue("aries.task.receiveReward")
class ReceiveRewardRequest(val taskGuid: String) : BaseRequestInfo()
