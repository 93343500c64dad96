/*
 * Request body tagged with the user.account.validateMobile action, sending only the mobile number.
 */
package com.cytavel.userbundle.business.changemobile.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.account.validateMobile")
class ChangeMobileValidateAction(var mobile: String? = null): BaseRequestInfo() {

}
