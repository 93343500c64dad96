package com.cytavel.userbundle.business.vip.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 用户基本信息（昵称、头像、性别），与“我的”页资料同一接口
 */
@ActionValue("user.account.basicInfo")
class UserInfoRequest : BaseRequestInfo()
