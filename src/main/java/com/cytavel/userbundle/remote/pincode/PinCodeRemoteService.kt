package com.cytavel.userbundle.remote.pincode

import com.cytavel.user.service.services.clip.PinCodeService

/**
 * 用户模块的口令服务
 */
class PinCodeRemoteService : PinCodeService
