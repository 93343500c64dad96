package com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 惊喜任务
 */
@ActionValue("aries.task.getSurpriseTasks")
class SurpriseTasksRequest : BaseRequestInfo()
