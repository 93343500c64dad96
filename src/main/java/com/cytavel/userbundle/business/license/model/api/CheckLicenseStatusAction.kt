/*
 * Request for the ride.license.check.status action, carrying a checkClick flag that defaults to
 * false.
 */
package com.cytavel.userbundle.business.license.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("ride.license.check.status")
class CheckLicenseStatusAction constructor(
    val checkClick: Boolean = false
) : BaseRequestInfo()
