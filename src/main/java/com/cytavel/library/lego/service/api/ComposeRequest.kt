package com.cytavel.library.lego.service.api

/**
 * Body of a page's module request (ModuleApi.loadModulesV2): the host's common request params,
 * then the page's own params (a page's "action" among them), then "pageKey" and, when only some
 * modules are wanted, "moduleKeys".
 */
class ComposeRequest(
    pageKey: String,
    moduleKeys: List<String>?,
    commonParams: Map<String, Any?>?,
    pageParams: Map<String, Any?>
) : HashMap<String, Any?>() {
    init {
        commonParams?.let { putAll(it) }
        putAll(pageParams)
        put("pageKey", pageKey)
        if (!moduleKeys.isNullOrEmpty()) {
            put("moduleKeys", moduleKeys)
        }
    }
}
