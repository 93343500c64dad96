/*
 * Describes one failed audit node by its status, name and description, with defaults for missing
 * values.
 */
package com.alnovel.business.repo.model.driverAudit

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class AuditFailedReason(
        //节点状态
        var nodeStatus: Int = 0,
        //节点名称
        var nodeName: String? = "",
        //认证描述
        var nodeDesc: String? = "") : Serializable
