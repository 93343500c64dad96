/*
 * Holds the fields of an ad feedback report sent through ApiService.reportFeedback, tagged with
 * the action value adx.ssp.feedback and built on BaseRequestInfo.
 */
package com.cytavel.ads.dataservice.datafetcher.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * String fields default to null and the two counts to 0, so any field left unset goes out as null
 * or zero.
 */
@ActionValue("adx.ssp.feedback")
class ReportFeedbackRequest: BaseRequestInfo() {
    /** 任务ID */
    var taskId: String? = null
    /** 任务名称 */
    var taskName: String? = null
    /** 任务数量 */
    var rollNum: Int = 0
    /** 子任务ID */
    var childTaskId: String? = null
    /** 子任务名称 */
    var childTaskName: String? = null
    /** 广告id */
    var businessId: String? = null
    /** 素材id */
    var materialId: String? = null
    /** 资源位id */
    var elemId: String? = null
    /** 模块id */
    var moduleId: String? = null
    /** 模块业务id */
    var moduleBusinessId: String? = null
    var createId: String? = null
    /** 品牌方看到的文案 */
    var aiSentence: String? = null
    /** 具体反馈选项 */
    var feedbackType: Int = 0
}
