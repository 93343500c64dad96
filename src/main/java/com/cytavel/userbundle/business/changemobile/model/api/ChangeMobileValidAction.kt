/*
 * Request body tagged with the user.account.checkModifyMobile action, sending only the mobile
 * number.
 */
package com.cytavel.userbundle.business.changemobile.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.account.checkModifyMobile")
class ChangeMobileValidAction(var mobile: String? = null): BaseRequestInfo() {

}
