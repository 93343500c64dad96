package com.cytavel.userbundle.business.vip.refactory.vipdetail.model

/**
 * One growth-point record: the task, when it was done (epoch milliseconds) and the points it gave.
 */
data class MissionScoreEntity(
    var taskName: String? = null,
    var completeDate: Long? = null,
    var point: Int = 0
)
