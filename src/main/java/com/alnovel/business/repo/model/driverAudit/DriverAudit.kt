/*
 * Groups three per-service driver qualification records, any of which stays null when the response
 * omits it.
 */
package com.alnovel.business.repo.model.driverAudit

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * Unknown JSON keys are ignored instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverAudit(
        //快车资格
        var economicAuditInfo: DriverItemAudit? = null,
        //顺风车资格
        var hitchAuditInfo: DriverItemAudit? = null,
        //帮送资格
        var deliverAuditInfo: DriverItemAudit? = null
) : Serializable
