package com.cytavel.userbundle.remote.service.user

import com.cytavel.user.service.services.cache.UserInfoCacheService

/**
 * 用户模块的用户信息缓存服务
 */
class UserInfoCacheServiceImpl : UserInfoCacheService
