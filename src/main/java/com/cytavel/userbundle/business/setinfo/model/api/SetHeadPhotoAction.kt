/*
 * Request body for the user.account.setPhoto action, where photo defaults to null.
 */
package com.cytavel.userbundle.business.setinfo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.account.setPhoto")
class SetHeadPhotoAction(val photo: String? = null) : BaseRequestInfo()
