package com.cytavel.library.lego.service.api.model

import com.cytavel.library.lego.api.model.ModuleEntity

/**
 * Answer of the older module request: the page's modules, and the data of each keyed by its
 * module key.
 */
class ModuleResponse {
    var moduleList: List<ModuleEntity>? = null
    var businessData: Any? = null
}
