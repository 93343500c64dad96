package com.cytavel.map.model.blacklist

/**
 * 黑名单查询类
 * @param appKey 后台分发key
 * @param secretKey 密钥
 * @param method 高德method
 * @param platform 高德platform
 * @param businessAppKey 高德businessAppKey
 */
class HLBlackListQuery {
    /**
     * All fields default to empty strings, never null.
     */
    var appKey: String = ""
    var businessAppKey: String = ""
    var secretKey: String = ""
    var method: String = ""
    var platform: String = ""
}
