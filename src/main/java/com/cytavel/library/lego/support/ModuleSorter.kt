/*
 * Merges a set of fixed modules into the received module list, in place. sortModules returns the
 * list untouched unless both lists have entries and the "lego_fix_module_enable" test is on. Each
 * fixed module either matches a received module by key, which gets timing data and, if marked as a
 * header, moves into the front block, or it is inserted. Inserted header modules go at the end of
 * the front block; others go right after the previous fixed module, or at index 0 when none came
 * before. Expired and placeholder entries are removed at the end.
 */
package com.cytavel.library.lego.support

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.utils.AbTestHelper
import com.cytavel.library.lego.utils.ExposeLogger

/**
 * 模块排序
 */
class ModuleSorter {

    companion object {

        fun sortModules(
            moduleContainer: ModuleContainer?,
            modules: MutableList<ModuleEntity>? = null,
            legoDataSource: LegoDataSource
        ): MutableList<ModuleEntity>? {

            if (modules.isNullOrEmpty()) {
                return modules
            }

            if (moduleContainer == null) {
                return modules
            }

            if (moduleContainer.isEmpty()) {
                return modules
            }

            if (!AbTestHelper.isEnabled("lego_fix_module_enable")) {
                return modules
            }

            val fixedModules = moduleContainer.modules ?: return modules

            ExposeLogger.log("legolego", legoDataSource, "固定模块", fixedModules)

            val map = HashMap<String, ModuleEntity>()
            // A null key is stored as "", and with duplicate keys the last module wins.
            modules.forEach { map[it.moduleKey ?: ""] = it }
            val invalidModules = ArrayList<ModuleEntity>()
            // headerCount is the size of the header block built at the head of the list;
            // currentModuleKey is the previous fixed module's key, used as the anchor for inserts
            // that are not headers.
            var headerCount = 0
            var currentModuleKey: String? = null
            fixedModules.forEach { set ->
                val module = map[set.moduleKey]
                // Fixed modules are flagged for caching whichever branch they take below.
                set.needCache = true//固定数据必须缓存
                var indexOf = -1
                if (module != null) {
                    // For network data, both entries get the current time and the received module
                    // takes the fixed module's cacheTime. For other sources, the update time is
                    // copied and expiry checked only when the module has both a cache time and an
                    // update time.
                    if (LegoDataSource.NET_DATA_SOURCE == legoDataSource) {
                        val netUpdateTime = System.currentTimeMillis()
                        set.netUpdateTime = netUpdateTime
                        module.netUpdateTime = netUpdateTime
                        module.cacheTime = set.cacheTime
                    } else if (module.cacheTime > 0 && module.netUpdateTime > 0) {
                        set.netUpdateTime = module.netUpdateTime
                        if (module.isCacheExpired()) {
                            invalidModules.add(module)
                        }
                    }

                    if (set.isFixedHeader) {
                        // Moves the first module with this key to position headerCount; for
                        // example, with headerCount 1 and a match at index 4, it is removed from 4
                        // and inserted at 1, and headerCount becomes 2.
                        for ((index, moduleEntity) in modules.withIndex()) {
                            if (moduleEntity.moduleKey == set.moduleKey) {
                                indexOf = index
                                break
                            }
                        }
                        if (indexOf >= 0 && headerCount != indexOf) {
                            modules.add(headerCount, modules.removeAt(indexOf))
                        }
                        headerCount++
                    }
                    currentModuleKey = set.moduleKey
                    return@forEach /* continue */
                }

                // A fixed module with no match but a cache time is skipped if it was never updated
                // or has expired; with cacheTime 0 it is always placed.
                if (set.cacheTime > 0 && (set.netUpdateTime <= 0 || set.isCacheExpired())) {//有缓存时长但未更新或已过期的模块跳过
                    return@forEach /* continue */
                }

                if (!set.isFixedHeader) {//非吸顶模块
                    if (currentModuleKey != null) {
                        for ((index, moduleEntity) in modules.withIndex()) {
                            if (moduleEntity.moduleKey == currentModuleKey) {
                                indexOf = index
                                break
                            }
                        }
                        // If the anchor key is not in the list, for example a header placeholder
                        // that was never inserted, indexOf stays -1 and this module is not added
                        // at all.
                        if (indexOf >= 0) {
                            modules.add(indexOf + 1, set)
                            // Placeholders are inserted so that later modules can anchor on them,
                            // and are removed at the end.
                            if (set.fixedPlaceholder) { //占位符模块
                                invalidModules.add(set)
                            }
                        }
                    } else {
                        modules.add(0, set)
                        if (set.fixedPlaceholder) {//占位符模块
                            invalidModules.add(set)
                        }
                    }
                } else {//吸顶模块
                    // Header placeholders are never inserted and leave headerCount unchanged.
                    if (!set.fixedPlaceholder) {//非占位符模块
                        modules.add(headerCount, set)
                        headerCount++
                    }
                }
                currentModuleKey = set.moduleKey
            }
            // Removal waits until every position is settled, so anchors used during the loop are
            // still present.
            modules.removeAll(invalidModules)
            ExposeLogger.log {
                "重新排序后模块列表：${modules}, 无效模块 $invalidModules"
            }
            return modules
        }

        private fun ModuleEntity.isCacheExpired(): Boolean {
            // cacheTime is treated as seconds and netUpdateTime as milliseconds; for example,
            // cacheTime 60 expires once more than 60000 ms have passed.
            return System.currentTimeMillis() - netUpdateTime > cacheTime * 1000
        }

    }
}
