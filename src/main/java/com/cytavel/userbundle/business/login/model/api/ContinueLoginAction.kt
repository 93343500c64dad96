/*
 * Request for the user.account.goonQuickLanding action, carrying face order id, coordinates, city
 * and district codes and mobile; each field defaults to an empty string, though null is still
 * allowed.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue(value = "user.account.goonQuickLanding")
class ContinueLoginAction(
    var faceOrderId: String? = "",
    var longitude: String? = "",
    var latitude: String? = "",
    var cityCode: String? = "",
    var adCode: String? = "",
    var mobile: String? = ""
): BaseRequestInfo()
