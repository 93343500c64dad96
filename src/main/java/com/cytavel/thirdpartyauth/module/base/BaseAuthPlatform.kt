package com.cytavel.thirdpartyauth.module.base

/**
 * 三方授权平台的基类；子类以 @ThirdPartyAuthService(name) 注册，由 HelloThirdPartyAuth 按名创建
 */
abstract class BaseAuthPlatform
