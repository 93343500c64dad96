package com.cytavel.taskcenter.service.api

import com.cytavel.gateway.GatewayRouter2
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * The task service, on the marketing gateway (its environment and base url).
 */
object ServiceFactory {

    fun getTaskService(): TaskService =
        GatewayRouter2.getInstance().getService(BizTypeEnum.MARKETING.bizType, TaskService::class.java)
}
