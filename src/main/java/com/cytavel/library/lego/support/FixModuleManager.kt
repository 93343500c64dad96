/*
 * Merges a configured list of fixed modules into a page's module list, changing that list in place
 * and returning it. The list is indexed by moduleKey, then fixed modules are walked in config
 * order. Modules already present get timestamps and cache time refreshed from network data, or are
 * queued for removal when their cached copy has expired; fixed headers are moved to consecutive
 * front slots. Absent modules are skipped when stale, otherwise inserted after the previous config
 * module or at the front.
 */
package com.cytavel.library.lego.support

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.utils.ABTestId
import com.cytavel.library.lego.utils.logLazy
import com.cytavel.library.lego.utils.loge

/**
 * 固定模块 管理类
 */
class FixModuleManager {

    companion object {

        /**
         * 缓存是否过期
         */
        private fun isCacheExpired(entity: ModuleEntity): Boolean {
            // netUpdateTime is in milliseconds and cacheTime in seconds; e.g. cacheTime 60 with an
            // update 90,000 ms ago gives 90000 > 60000, so expired.
            return System.currentTimeMillis() - entity.netUpdateTime > entity.cacheTime * 1000
        }

        /**
         * 合并固定模块
         * @param fixedModules 固定模块
         * @param list 需要合并的需求模块
         * @param legoDataSource 数据来源
         */
        fun mergeFixedModules(
            fixedModules: FixedModules?,
            list: MutableList<ModuleEntity>? = null,
            legoDataSource: LegoDataSource
        ): List<ModuleEntity>? {
            // An empty list is returned as is, so fixed modules are never inserted into an empty
            // list.
            if (list.isNullOrEmpty()) return list
            if (fixedModules == null) return list
            if (fixedModules.isEmpty()) return list
            //固定模块开关
            if (!ABTestId("lego_fix_module_enable")) {
                return list
            }
            val modules = fixedModules.modules ?: return list
            "legolego".loge(legoDataSource, "固定模块", modules)

            // Null keys share the "" entry, and a later duplicate key overwrites an earlier one.
            val map = hashMapOf<String, ModuleEntity>()
            list.forEach {
                map[it.moduleKey ?: ""] = it
            }
            val placeholderList = mutableListOf<ModuleEntity>()
            //记下上一个模块的moduleKey
            var lastTitleModuleKey: String? = null
            // Next front slot for a fixed header; each header placed or reordered advances it.
            var lastTitleModuleLoc = 0
            for (module in modules) {
                val cacheModule = map[module.moduleKey]
                module.needCache = true
                if (cacheModule != null) {//存在该模块
                    if (LegoDataSource.NET_DATA_SOURCE == legoDataSource) {
                        //处理网络返回数据，修改时间。
                        val currentTimeMillis = System.currentTimeMillis()
                        module.netUpdateTime = currentTimeMillis
                        cacheModule.netUpdateTime = currentTimeMillis
                        //固定模块 -- 从网络数据刷新,使用固定
                        cacheModule.cacheTime = module.cacheTime
                    } else {
                        // Entries without a cache time or update stamp never expire; expired ones
                        // are only queued here, so list indices stay valid during the loop.
                        if (cacheModule.cacheTime > 0 && cacheModule.netUpdateTime > 0) {
                            module.netUpdateTime = cacheModule.netUpdateTime
                            //移除过期的固定模块
                            if (isCacheExpired(cacheModule)) {
                                placeholderList.add(cacheModule)
                            }
                        }
                    }
                    //标题型模块，保证先后顺序
                    if (module.isFixedHeader) {

                        //修复顺序
                        val headIndex = list.indexOfFirst { it.moduleKey == module.moduleKey }
                        // E.g. a header found at index 3 while the slot is 0 moves to 0, and the
                        // next header targets 1.
                        if (headIndex >= 0 && lastTitleModuleLoc != headIndex) {
                            val h = list.removeAt(headIndex)
                            list.add(lastTitleModuleLoc, h)
                        }
                        lastTitleModuleLoc++
                    }
                } else {//不存在该模块
                    //缓存过期则跳过
                    if (module.cacheTime > 0 && (module.netUpdateTime <= 0 || isCacheExpired(module))) continue
                    if (!module.isFixedHeader) {
                        if (lastTitleModuleKey != null) {//有头部的非固定模块，则放在他的后面，
                            val headIndex = list.indexOfFirst { it.moduleKey == lastTitleModuleKey }
                            if (headIndex >= 0) {
                                list.add(headIndex + 1, module)
                                // The placeholder is inserted so a following module anchored to it
                                // lands right after it, then removed at the end.
                                if (module.fixedPlaceholder) {//占位固定模块在这里移除
                                    placeholderList.add(module)
                                }
                            }
                        } else {//无头部的非固定模块，则放在最前面
                            list.add(0, module)
                            if (module.fixedPlaceholder) {//占位固定模块在这里移除
                                placeholderList.add(module)
                            }
                        }
                    } else {
                        if (!module.fixedPlaceholder) {
                            list.add(lastTitleModuleLoc, module)
                            lastTitleModuleLoc++
                        }
                    }
                }
                // Set for every module not skipped above, header or not, so it anchors the next
                // non-header insert.
                lastTitleModuleKey = module.moduleKey
            }
            list.removeAll(placeholderList)
            logLazy { "固定模块 重排结果 $list 移除 $placeholderList" }
            return list
        }
    }

}
