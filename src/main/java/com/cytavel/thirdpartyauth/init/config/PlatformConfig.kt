package com.cytavel.thirdpartyauth.init.config

/**
 * 三方授权平台的接入参数
 */
class PlatformConfig(val appId: String?, val appKey: String?)
