/*
 * Opens recharge web pages in the hybrid container. Signed-out users are sent to login first, and
 * each URL's environment segment is rewritten for the current gateway environment. Every public
 * open method builds its URL from RechargeUrls and passes it to openH5Page.
 */
package com.hello.skrecharge.business.common.resource

import android.content.Context
import com.cytavel.bifrost.services.BiFrostServiceManager
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.gateway.GatewayRouter
import com.caltalor.business.login.user.SKUserAuthManager

/**
 * 充值 H5 页面导航器
 *
 * 统一处理所有 H5 页面打开逻辑（登录检查、URL 环境替换）。
 */
object RechargeH5Navigator {

    /**
     * 核心方法：登录检查 → URL 环境替换 → 打开 H5
     */
    private fun openH5Page(context: Context?, url: String) {
        context ?: return
        // A signed-out user is sent to login, and this call does not open the page.
        if (!SKUserAuthManager.getInstance().isLoggedIn()) {
            SKUserAuthManager.getInstance().navigateToLogin(context)
            return
        }
        val hybridUrl = withEnvironment(url)
        // If no BiFrost service is available, the call does nothing.
        BiFrostServiceManager.getBiFrostService()
            ?.startHelloH5Url(context, hybridUrl)
    }

    /**
     * 将 URL 中的环境段替换为当前环境
     * "/fat" → fat: "/fat" | uat: "/uat" | pro: ""（生产版 H5 地址不带环境前缀）
     */
     fun withEnvironment(url: String): String {
        val env = GatewayRouter.getInstance().getEnvironment()
        val replacement = if (env == "pro") "" else "/$env"
        // For example, in uat the path AppRechargeH5/fat/latest becomes AppRechargeH5/uat/latest,
        // and in pro it becomes AppRechargeH5/latest. Every occurrence of /fat in the URL is
        // replaced.
        return url.replace("/fat", replacement)
    }

    fun openLegalContract(context: Context?) =
        openH5Page(context, RechargeUrls.getLegalContractUrl(2))

    fun openRechargeResult(context: Context?, orderNo: String?) =
        openH5Page(context, RechargeUrls.getRechargeResultUrl(orderNo))

    fun openEntrance(context: Context?) {
        // The account token is read before the login check and sent as the entrance URL's token
        // parameter.
        val token = AccountManager.getInstance().getAccountInfo().getToken()
        openH5Page(context, RechargeUrls.getEntranceUrl(token))
    }

    fun openWriteOff(context: Context?) =
        openH5Page(context, RechargeUrls.WRITE_OFF_URL)

    fun openHelpCenter(context: Context?) =
        openH5Page(context, RechargeUrls.getHelpCenterUrl())

    fun openRechargeRecords(context: Context?) =
        openH5Page(context, RechargeUrls.getRechargeRecordsUrl())
}
