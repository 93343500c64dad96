/*
 * Compile-time string constants for agreement and login flows: a verification-code button text,
 * API method names, a product key and the address of a legal contract H5 page.
 */
package com.hello.skrecharge.business.common.constants

/**
 * SK 充值相关的协议与登录配置常量。
 *
 * 集中管理各类协议的 URL、API 路径和相关配置，便于维护和更新。
 */
internal class AgreementConstants {
    /**
     * Because these are const values, they are inlined at each use site, so changing one requires
     * recompiling the callers.
     */
    companion object {

        /** 获取登录验证码文案 */
        const val SMS_LOGIN_CODE_TITLE: String = "获取登录验证码"

        /** 隔离短信登录接口路径 */
        const val ISOLATION_SMS_LOGIN_API: String = "user.auth.isolationSmsLogin"

        /** 产品标识 */
        const val PRODUCT_KEY: String = "sk"

        /** 法律合同 H5 地址 */
        const val LEGAL_CONTRACT_URL: String =
            "https://m.recharge.example/AppRechargeH5/fat/latest/pr_index_legal-contract.html#/legal-contract?useType=1"

        /** 剩余协议查询 API */
        const val AGREEMENT_REMAINS_API: String = "f.newapp.agreement.remains"

        /** 标记协议 API */
        const val MARK_AGREEMENTS_API: String = "f.general.markAgreements"

        /** RTA 授权事件上报接口 */
        const val RTA_AUTH_EVENT: String = "f.rta.hzk.attr.event.auth"

        /** RTA 留存事件上报接口 */
        const val RTA_DAY_RETENTION_EVENT: String = "f.rta.hzk.attr.event.dayRetention"
    }
}
