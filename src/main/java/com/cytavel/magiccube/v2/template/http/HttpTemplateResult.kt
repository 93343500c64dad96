/*
 * Pairs request parameters with their config and derives action and module from them. Missing
 * values become an empty string, and a template is valid only when both are non-empty.
 */
package com.cytavel.magiccube.v2.template.http

class HttpTemplateResult {

    // 请求参数模板，包含"action"
    var params: HashMap<String, Any>? = null

    // 其他配置模板
    var config: HttpConfigTemplateResult? = null

    /**
     * A non-String action, such as the number 5, yields "" just like a missing key.
     */
    val action: String
        get() = params?.get("action")?.let { it as? String } ?: ""

    val module: String
        get() = config?.aModule ?: ""

    /**
     * 是否有loading
     */
    val showLoading: String?
        get() = config?.showLoading

    /**
     * 是否触发刷新
     */
    val isAutoRefresh: Boolean
        get() = config?.autoRefresh ?: false

    /**
     * 是否有效
     */
    fun isValid() = action.isNotEmpty() && module.isNotEmpty()

    override fun toString(): String {
        return "HttpTemplateResult(params=$params, config=$config)"
    }

}
