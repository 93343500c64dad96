package com.cytavel.library.lego.service.api

/**
 * Body of the older module request (ModuleApi.loadModules): the page key only.
 */
class ModuleRequest(val pageKey: String?)
