/*
 * Request model tagged with an action name; it adds a driver type to what DriverAuthApiModel
 * carries.
 */
package com.alnovel.business.repo.model.driverAudit

import com.cytavel.networking.http.core.ActionValue
import com.alnovel.business.repo.model.DriverAuthApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.auditStatusFinal")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverAuditRequest : DriverAuthApiModel() {
    /**
     * Stays an empty string unless the caller sets it.
     */
    var driverType: String = ""
}
