package com.cytavel.user.service.services.cache

/**
 * 用户信息缓存服务；目前没有调用方使用其成员
 */
interface UserInfoCacheService
