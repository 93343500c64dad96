/*
 * Holds the raw configuration of an HTTP request as template strings and resolves it against a
 * ViewTemplate into an HttpConfigTemplateResult. fromTemplate is the only conversion path. Most
 * string fields pass through template.resolve and asString, and autoRefresh is read as a Boolean.
 * succJudge and syncDatas are copied over unresolved. HttpModel.fromTemplate calls it for its own
 * config.
 */
package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.v2.template.ViewTemplate
import com.cytavel.magiccube.v2.template.http.HttpConfigTemplateResult

/**
 * 发起http请求的配置信息
 */
open class HttpConfigModel {

    /**
     * 用户发起请求发起方的信息
     */
    var aModule: String? = null

    /**
     * 是否自动刷新
     */
    var autoRefresh: String? = null

    /**
     * 自动显示loading
     */
    var showLoading: String? = null

    /**
     * 同步字段，key为字段名，value为关联值
     */
    var syncDatas: HashMap<String, Any>? = null

    /**
     * 判断请求成功的模板
     */
    var succJudge: String? = null

    /**
     * 默认自动吐司成功信息
     */
    var succToast: String? = null

    /**
     * 默认自动吐司失败信息
     */
    var failToast: String? = null

    var succRouter: String? = null

    var failRouter: String? = null

    /**
     * succRouter and failRouter are not included in this text.
     */
    override fun toString(): String {
        return "HttpConfigModel(aModule=$aModule, autoRefresh=$autoRefresh, showLoading=$showLoading, syncDatas=$syncDatas, succJudge=$succJudge, succToast=$succToast, failToast=$failToast)"
    }

    companion object {

        /**
         * A null httpConfig returns a fresh HttpConfigTemplateResult with none of its fields
         * assigned.
         */
        fun fromTemplate(template: ViewTemplate, httpConfig: HttpConfigModel?): HttpConfigTemplateResult {
            val result = HttpConfigTemplateResult()
            if (httpConfig != null) {
                result.aModule = template.resolve(httpConfig.aModule).asString()

                // autoRefresh is assigned only when asBoolean yields a non-null value, so an
                // unresolvable value keeps the result's default.
                template.resolve(httpConfig.autoRefresh).asBoolean()?.let {
                    result.autoRefresh = it
                }

                result.showLoading = template.resolve(httpConfig.showLoading).asString()

                result.sToast = template.resolve(httpConfig.succToast).asString()
                result.fToast = template.resolve(httpConfig.failToast).asString()
                result.loadingText = template.resolve(httpConfig.succRouter).asString()
                result.errorText = template.resolve(httpConfig.failRouter).asString()

                // succJudge and syncDatas are stored as given, without passing through the
                // template.
                result.hasSuccessTemplate = httpConfig.succJudge
                result.syncDataTemplate = httpConfig.syncDatas
            }
            return result
        }

    }

}
