/*
 * Holds one serializable page module: the constructor carries its key, name, cache flag, free-form
 * moduleData, page and UI version, while body fields add layout type, fixed-position flags and
 * timestamps. Header title and description are read lazily out of moduleData when it is a Map.
 * Equality and hashing look only at moduleKey, so entities with the same key but different data
 * count as duplicates in sets and maps. The companion factories build key-only entities that are
 * marked as fixed modules and differ only in fixedIndex, placeholder flag or cache time.
 */
package com.cytavel.library.lego.api.model

import java.io.Serializable

/**
 * @desc 模块的Entity
 *
 */
data class ModuleEntity(
    var moduleKey: String? = null, //模块key 唯一(后台自己定义)
    var moduleName: String? = null, //模块名(后台自己定义 更新后台模块时使用)
    /**
     * 是否需要缓存
     */
    var needCache: Boolean? = null,

    var moduleData: Any? = null, //模块数据
    var pageKey: String? = null, //所属页面
    var uiVersion: String? = null, //ui版本
) : Serializable {

    /**
     * Takes one of the companion layout constants. Because it is declared in the body rather than
     * the constructor, data-class copy() resets it to NORMAL_ONE_ITEM_LAYOUT, and the same reset
     * applies to every field below.
     */
    var moduleType: Int = NORMAL_ONE_ITEM_LAYOUT
    /**
     * FIXED_INDEX_HEADER (-1) marks a header slot and FIXED_INDEX_NORMAL (0) marks an ordinary
     * one; isFixedHeader tests for -1 only.
     */
    var fixedIndex: Int = FIXED_INDEX_NORMAL//占位模块绝对位置
    var fixedPlaceholder: Boolean = false //是否用于占位

    var netUpdateTime: Long = 0 //网络数据更新时间
    var cacheTime: Long = 0 //缓存模块的缓存时间戳

    var isFixedModule: Boolean = false //是否是占位元素

    @Deprecated(message = "不再建议使用, 移动到moduleData")
    var dslUrl: String? = null //module dsl 远程模板地址

    //跟moduleData业务无关的统计数据
    @Deprecated(message = "不再使用, 移动到moduleData")
    var trackParam: Any? = null

    /**
     * Returns null when moduleData is not a Map or has no MODULE_TITLE entry; any other value goes
     * through toString, so a number 3 becomes "3".
     */
    fun getHeaderTitle(): String? = (moduleData as? Map<*, *>)?.get(MODULE_TITLE)?.toString()

    fun getHeaderDesc(): String? = (moduleData as? Map<*, *>)?.get(MODULE_DESC)?.toString()

    /**
     * 是否有头部
     */
    fun withHeader(): Boolean = getHeaderTitle().isNullOrEmpty().not() || getHeaderDesc().isNullOrEmpty().not()

    val isFixedHeader: Boolean get() = FIXED_INDEX_HEADER == fixedIndex

    /**
     * Two entities whose moduleKey is null also compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is ModuleEntity) return false
        return moduleKey == other.moduleKey
    }

    /**
     * A null moduleKey hashes to 0 through Kotlin's nullable hashCode, which keeps this consistent
     * with equals.
     */
    override fun hashCode(): Int {
        return moduleKey.hashCode()
    }

    /**
     * Example: key "banner", fixedIndex -1, cacheTime 100, netUpdateTime 0, placeholder and fixed
     * both true gives "banner_-1_CT100_NT0_PH_Fix"; a null key prints as "null".
     */
    override fun toString(): String {
        val builder = StringBuilder().apply {
            append(moduleKey)
            append("_")
            append(fixedIndex)
            append("_CT")
            append(cacheTime)
            append("_NT")
            append(netUpdateTime)
            if (fixedPlaceholder) {
                append("_PH")
            }
            if (isFixedModule) {
                append("_Fix")
            }
        }
        return builder.toString()
    }

    companion object {

        /**
         * 模块标题在moduleData中的key
         */
        const val MODULE_TITLE = "moduleTitle"

        /**
         * 模块描述在moduleData中的key
         */
        const val MODULE_DESC = "moduleDesc"

        /**
         * 模块链接在moduleData中的key
         */
        const val MODULE_URL = "moduleUrl"

        /**
         * 普通单item布局
         */
        const val NORMAL_ONE_ITEM_LAYOUT = 1

        /**
         * 单个动态模板
         */
        const val DYNAMIC_ONE_ITEM_LAYOUT = 2

        /**
         * 动态线性布局
         */
        const val DYNAMIC_LINEAR_LAYOUT = 3
        const val GRID_LAYOUT = 5

        /**
         * 轮播类型的
         */
        const val BANNER_LAYOUT = 4

        /**
         * 固定在头部的位置
         */
        const val FIXED_INDEX_HEADER: Int = -1

        /**
         * 一般模块
         */
        const val FIXED_INDEX_NORMAL: Int = 0

        /**
         * Produces a fixed, non-placeholder module at index 0; cacheTimeS is stored into cacheTime
         * unchanged.
         */
        fun ofCachedTimeModule(moduleKey: String, cacheTimeS: Long): ModuleEntity {
            return ModuleEntity(moduleKey).also {
                it.isFixedModule = true
                it.fixedIndex = 0
                it.cacheTime = cacheTimeS
            }
        }

        /**
         * Sets fixedIndex to -1, so isFixedHeader is true; placeHolderOnly goes into
         * fixedPlaceholder.
         */
        fun ofFixedHeaderModule(moduleKey: String, placeHolderOnly: Boolean = false): ModuleEntity {
            return ModuleEntity(moduleKey).also {
                it.isFixedModule = true
                it.fixedPlaceholder = placeHolderOnly
                it.fixedIndex = FIXED_INDEX_HEADER
            }
        }

        /**
         * Same as ofFixedHeaderModule except that fixedIndex is 0.
         */
        fun ofFixedModule(moduleKey: String, placeHolderOnly: Boolean = false): ModuleEntity {
            return ModuleEntity(moduleKey).also {
                it.isFixedModule = true
                it.fixedPlaceholder = placeHolderOnly
                it.fixedIndex = FIXED_INDEX_NORMAL
            }
        }
    }
}
