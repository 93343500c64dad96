package com.cytavel.scheme.param

import android.content.Intent

/**
 * A string read returns null when the key is absent. A boolean read falls back to defVal, which is
 * false unless given.
 */
interface SchemeParamReader {

    /**
     * 读取scheme参数
     * @param intent Intent
     * @param key 参数名
     * @return 参数值，不存在时返回null
     */
    fun getSchemeStringParam(intent: Intent, key: String): String?

    /**
     * 是否是从Scheme跳转的
     * @param intent Intent
     * @return 是否是从Scheme跳转的
     */
    fun isFromScheme(intent: Intent): Boolean

    /**
     * 读取scheme中的布尔参数
     * @param intent Intent
     * @param key 参数名
     * @param defVal 默认值
     * @return 参数值
     */
    fun getSchemeBooleanParam(intent: Intent, key: String, defVal: Boolean = false): Boolean
}
