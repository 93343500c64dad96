package com.cytavel.userbundle.business.vip.refactory.vipcenter.model

/**
 * A growth task: done completeNum of needNum times; its button opens androidActionUrl.
 */
data class DailyTasksEntity(
    var taskGuid: String? = null,
    var taskIcon: String? = null,
    var taskName: String? = null,
    var awardDesc: String? = null,
    var isShowProgress: Boolean = false,
    var completeNum: Int = 0,
    var needNum: Int = 0,
    var actionName: String? = null,
    var isTaskClickable: Boolean = true,
    var androidActionUrl: String? = null
) {

    fun getActionNameWithDefault(): String = if (actionName.isNullOrEmpty()) "去完成" else actionName!!
}
