package com.cytavel.userbundle.business.login.model.entity

/**
 * 登录方式
 *
 * DEFAULT 由 LoginStrategyManager 解析为一键登录或普通登录
 */
enum class LoginStrategy {
    DEFAULT,
    NORMAL,
    QUICK,
    ALI,
    WE_CHAT,
    PREFERENCE
}
