package com.cytavel.userbundle.business.medal.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 新获得、未提示过的勋章
 */
@ActionValue("user.medal.popup")
class MedalDialogRequest : BaseRequestInfo()
