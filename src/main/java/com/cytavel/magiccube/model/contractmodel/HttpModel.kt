/*
 * Pairs the request parameters sent to the server with an HttpConfigModel. It checks that an
 * action exists in params and an aModule in config, and resolves both parts against a ViewTemplate
 * into an HttpTemplateResult.
 */
package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.v2.template.ViewTemplate
import com.cytavel.magiccube.v2.template.http.HttpTemplateResult

/**
 * 定义API请求的类
 */
open class HttpModel {

    /**
     * 和服务端API对话的数据
     */
    var params: HashMap<String, Any>? = null

    /**
     * 发起http请求的配置信息
     */
    var config: HttpConfigModel? = null

    /**
     * 从params中取出action
     */
    fun findAction(): String? = params?.get("action") as? String

    /**
     * 取config中的aModule
     */
    fun findModule(): String? = config?.aModule

    /**
     * 消息是否包含有效的action和module?
     */
    fun hasValidHttp() = !this.findAction().isNullOrBlank() && !this.findModule().isNullOrBlank()

    override fun toString(): String {
        return "HttpModel(params=$params, config=$config)"
    }

    companion object {

        /**
         * A null httpModel returns an empty result. Otherwise config is resolved by
         * HttpConfigModel.fromTemplate, which also handles a null config.
         */
        fun fromTemplate(template: ViewTemplate, httpModel: HttpModel?): HttpTemplateResult {
            val result = HttpTemplateResult()
            if (httpModel != null) {
                // params becomes null if the resolved map is not a HashMap, because the safe cast
                // yields null instead of throwing.
                result.params = template.resolveMap(httpModel.params).asMap() as? HashMap<String, Any>?
                result.config = HttpConfigModel.fromTemplate(template, httpModel.config)
            }
            return result
        }

    }

}
