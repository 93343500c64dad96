/*
 * Holds one service's audit state for a driver: the status, failed nodes, model names and
 * re-registration details, with defaults for each field.
 */
package com.alnovel.business.repo.model.driverAudit

import java.io.Serializable

data class DriverItemAudit(
        //信息sid
        var infoGuid: String? = "",
        //未认证图片链接
        var unAuthImageUrl: String? = "",
        //审核类型
        var auditType: Number = 0,
        //师傅类型
        var driverType: Number = 0,
        //状态 0 审核中 2存在未通过项
        var auditStatus: Int = 0,
        //是否新司机
        var newDriver: Boolean = true,
        //订单中状态
        var ordersInProgress: Boolean = false,
        var fastPass: String? = "0",
        //用户类型列表
        var modelNameList: List<ModelName>? = null,
        //审核失败原因列表
        var auditFailNodes: ArrayList<AuditFailedReason>? = ArrayList(),
        //认证未成功原因
        var registerFailSource: String? = null,
        //注销时间
        var logoutTime: String? = null,
        //重新注册天数
        var reRegisterDay: Number? = 0

) : Serializable {
    /**
     * 审核资格信息是审核中或审核失败状态
     */
    fun isAuditingOrFailed(): Boolean {
        // Only auditStatus decides the result: 0 (in review) and 2 (has failing items) return
        // true, and any other value, such as 1, returns false.
        return auditStatus == 0 || auditStatus == 2
    }
}
