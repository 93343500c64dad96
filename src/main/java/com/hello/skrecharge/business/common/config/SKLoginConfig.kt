/*
 * Collects login and agreement-related string constants in a companion object, including display
 * text, request names and a page address, all inlined at each use site.
 */
package com.hello.skrecharge.business.common.config

class SKLoginConfig {
    companion object {
        const val captionText = "获取登录验证码"
        const val skBizTag = "sk"

        // 短信验证码登录
        const val isolationSmsLoginService = "user.auth.isolationSmsLogin"

        /**
         * Unlike the other constants here, this is a full URL whose query string sits after the
         * fragment marker.
         */
        const val legalContractUrl = "https://m.recharge.example/AppRechargeH5/fat/latest/pr_index_legal-contract.html#/legal-contract?useType=1"

        // 协议相关接口
        const val remainsAgreementService = "f.newapp.agreement.remains"
        // 协议标记接口
        const val markAgreementsService = "f.general.markAgreements"

        // 授权归因事件上报
        const val authAttrEventService = "f.rta.hzk.attr.event.auth"

        // 日留存归因事件上报
        const val dayRetentionAttrEventService = "f.rta.hzk.attr.event.dayRetention"
    }
}
