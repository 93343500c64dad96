/*
 * Request body tagged with the user.configs.apollo action, sending an array of config keys, null
 * by default.
 */
package com.cytavel.userbundle.business.changemobile.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.configs.apollo")
class UserConfigsApolloPlusAction(var keys: Array<String>? = null) : BaseRequestInfo()
