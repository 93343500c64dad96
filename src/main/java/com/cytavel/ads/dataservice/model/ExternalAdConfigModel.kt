/*
 * Maps ad unit IDs to platform-specific ad configs and answers one question: which ad ID a given
 * platform should use for a unit and slot index. The map is filled from outside. Each unit value
 * is either a list of config maps or a single config map, and each config maps a platform name to
 * a map holding "adId". getPLAdId walks this nesting through the private helpers and turns any
 * failure into null.
 */
package com.cytavel.ads.dataservice.model

/**
 * platform: 平台标识。
adId: 广告 ID 字符串。
 */

class ExternalAdConfigModel : HashMap<String, Any>() {
    override val size: Int
        get() = super.size

    override fun containsKey(key: String): Boolean {
        return super.containsKey(key)
    }

    override fun get(key: String): Any? {
        return super.get(key)
    }

    override fun getOrDefault(key: String, defaultValue: Any): Any {
        return super.getOrDefault(key, defaultValue)
    }

    override val entries: MutableSet<MutableMap.MutableEntry<String, Any>>
        get() = super.entries
    override val keys: MutableSet<String>
        get() = super.keys
    override val values: MutableCollection<Any>
        get() = super.values

    override fun remove(key: String): Any? {
        return super.remove(key)
    }

    override fun remove(key: String, value: Any): Boolean {
        return super.remove(key, value)
    }

    /**
     * Returns null for a blank unit ID or an empty value. For a list, the index must lie within 0
     * until size, so index 2 on a two-entry list gives null. For a single map, the index is
     * ignored and the whole map is returned.
     */
    private fun getAdConfig(adUnitId:String?, index:Int):Map<String, Any>?{
        if (adUnitId.isNullOrBlank()) return null
        val cfg = this[adUnitId]
        return when {
            cfg is List<*> && cfg.isNotEmpty() ->
                if (index >= 0 && index < cfg.size) cfg.getOrNull(index) as? Map<String, Any>? else null
            cfg is Map<*, *> && cfg.isNotEmpty() -> cfg as Map<String, Any>?
            else -> null
        }
    }


    private fun getAdConfigList(adUnitId: String?): List<Map<String, Any>>?{
        if (adUnitId.isNullOrBlank()) return null
        val cfg = this[adUnitId]
        return cfg as? List<Map<String, Any>>?
    }

    private fun getAdConfigsMap(adUnitId: String?):Map<String, Any>?{
        if (adUnitId.isNullOrBlank()) return null
        val cfg = this[adUnitId]
        return cfg as? Map<String, Any>?
    }

    /**
     * A blank platform or a missing unit config gives null. Otherwise the platform's entry must
     * itself be a map, or the safe cast yields null.
     */
    private fun getPLAdConfig(adUnitId: String?, index: Int, platform: String?): Map<String, String>?{
        if (platform.isNullOrBlank()) return null
        val cfg = getAdConfig(adUnitId,index)
        return when {
            cfg == null || cfg.isEmpty() -> null
            else -> {
                cfg[platform] as? Map<String, String>
            }
        }
    }


    /**
     * The generic casts are unchecked, so a non-string adId can surface as a ClassCastException
     * here. The catch turns that and any other failure into null. For example, unit "u" mapped to
     * a list whose second entry is {"p": {"adId": "x"}} gives "x" for index 1 and platform "p".
     */
    fun getPLAdId(adUnitId: String?, index: Int, platform: String?):String? {
        return try {
            getPLAdConfig(adUnitId, index, platform)?.get("adId")
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }
}
