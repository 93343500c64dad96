package com.cytavel.userbundle.business.vip.refactory.vipcenter.model

/**
 * A surprise task. taskProgress: 0 not taken yet, 1 taken and to be done (by taskEndDate), 2 done
 * and its reward to be received (by pickAwardEndDate), 3 reward received. Dates are epoch
 * milliseconds.
 */
data class SurpriseTasksEntity(
    var taskGuid: String? = null,
    var taskIcon: String? = null,
    var taskName: String? = null,
    var awardDesc: String? = null,
    var actionName: String? = null,
    var isTaskClickable: Boolean = true,
    var taskProgress: Int = 0,
    var taskEndDate: String? = null,
    var pickAwardEndDate: String? = null,
    var androidActionUrl: String? = null
) {

    fun getActionNameWithDefault(): String = if (!actionName.isNullOrEmpty()) actionName!! else when (taskProgress) {
        0 -> "领任务"
        1 -> "去完成"
        2 -> "去领奖"
        else -> "已领取"
    }
}
