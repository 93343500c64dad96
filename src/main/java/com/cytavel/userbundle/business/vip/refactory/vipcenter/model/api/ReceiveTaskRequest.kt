package com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 领取任务
 */
@ActionValue("aries.task.receiveTask")
class ReceiveTaskRequest(val taskGuid: String) : BaseRequestInfo()
