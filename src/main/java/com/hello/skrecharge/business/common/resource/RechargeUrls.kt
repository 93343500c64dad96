/*
 * Builds the recharge web page URLs. Each is written with a fat environment segment, which the
 * navigator swaps when the page opens, and page parameters are inserted through string templates.
 * Template arguments are not URL-encoded, and a null orderNo or token appears as the literal text
 * null.
 */
package com.hello.skrecharge.business.common.resource

/**
 * 充值 H5 URL 工具类
 *
 * 集中管理 H5 页面 URL 的构建。
 * URL 中的环境段（fat）由 [RechargeH5Navigator.withEnvironment] 在运行时替换。
 */
object RechargeUrls {

    /** 业务码 */
    const val APP_CODE = "HZKAPP"

    /** 主题参数 */
    const val THEME_QUERY = "themeType=blue"

    /** 充值记录 - H5页面 */
    fun getRechargeRecordsUrl(): String {
        // Unlike WRITE_OFF_URL this is a function, yet it returns the same fixed string on every
        // call. Callers still need withEnvironment to reach any environment other than fat.
        return "https://m.mobile-portal.example/AppRechargeH5/fat/latest/pr_index_recharge-records.html#/recharge-records"
    }

    /** 使用指南 */
    const val financeGuideUrl = "https://m.mobile-portal.example/AppFinanceH5Web/fat/latest/index.html#/v2/using-guid?index=0"

    /** 帮助中心 */
    fun getHelpCenterUrl(): String =
        "https://m.mobile-portal.example/AppRechargeH5/fat/latest/pr_index_help-center.html#/help-center"

    /** 法律协议 */
    fun getLegalContractUrl(useType: Int): String =
        "https://m.mobile-portal.example/AppRechargeH5/fat/latest/pr_index_legal-contract.html#/legal-contract?hiddenNavigationBar=1&useType=$useType"

    /** 核销页 */
    const val WRITE_OFF_URL =
        "https://m.mobile-portal.example/AppRechargeH5/fat/latest/pr_index_write-off.html#/write-off?hiddenNavigationBar=1"

    /** 核销入口（H5 中转） */
    fun getEntranceUrl(serialNumber: String?): String =
        "https://m.mobile-portal.example/AppMainReactH5/fat/latest/pr_index_entrance.html#/entrance?bizType=58&sourcePage=hzk_home&token=$serialNumber"

    /** 充值结果 */
    fun getRechargeResultUrl(orderNo: String?): String =
        "https://m.mobile-portal.example/AppRechargeH5/fat/latest/pr_index_recharge-result.html#/recharge-result?orderNo=$orderNo"
}
