package com.cytavel.userbundle.business.menu.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 取登录用户的基本资料（“我的”页资料）
 */
@ActionValue("user.account.basicInfo")
class MineInfoAction : BaseRequestInfo()
