package com.cytavel.library.lego.service.transfer

import com.google.gson.Gson
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.service.api.model.ModuleResponse

/**
 * Turns a card's module data that holds a module list of its own (as a page's answer does:
 * "moduleList", and "businessData" keyed by module key) into the module entities of its sub cards.
 */
object ModuleTransfer {

    /**
     * Each module takes its data from businessData under its key, or keeps its own; a module that
     * does not say whether to cache takes [needCache] of its card. Data of another shape gives an
     * empty list.
     */
    fun transfer(moduleData: Any?, needCache: Boolean): MutableList<ModuleEntity> {
        val modules = mutableListOf<ModuleEntity>()
        val response = try {
            val gson = Gson()
            gson.fromJson(gson.toJsonTree(moduleData ?: return modules), ModuleResponse::class.java)
        } catch (e: Exception) {
            null
        } ?: return modules
        val data = response.businessData as? Map<*, *>
        response.moduleList?.forEach { entity ->
            val key = entity.moduleKey ?: return@forEach
            data?.get(key)?.let { entity.moduleData = it }
            if (entity.needCache == null) {
                entity.needCache = needCache
            }
            modules.add(entity)
        }
        return modules
    }
}
