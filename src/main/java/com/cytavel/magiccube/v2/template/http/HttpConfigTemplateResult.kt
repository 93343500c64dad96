/*
 * Holds the config part of an HTTP template: module to load, refresh flag, loading and toast texts
 * and a sync-data map. HttpTemplateResult reads aModule, showLoading and autoRefresh from it, and
 * every field except autoRefresh may be null.
 */
package com.cytavel.magiccube.v2.template.http

class HttpConfigTemplateResult {

    // 是否监听模板有取值
    var hasSuccessTemplate: String? = null

    var syncDataTemplate: HashMap<String, Any>? = null

    // 加载模块名
    var aModule: String? = null

    // 是否触发刷新
    var autoRefresh: Boolean = false

    // 是否展示loading弹窗
    var showLoading: String? = null

    // 成功提示文字
    var sToast: String? = null

    // 失败提示文字
    var fToast: String? = null

    var loadingText: String? = null

    var errorText: String? = null

    override fun toString(): String {
        return "HttpConfigTemplateResult(hasSuccessTemplate=$hasSuccessTemplate, syncDataTemplate=$syncDataTemplate, aModule=$aModule, autoRefresh=$autoRefresh, showLoading=$showLoading, sToast=$sToast, fToast=$fToast)"
    }

}
