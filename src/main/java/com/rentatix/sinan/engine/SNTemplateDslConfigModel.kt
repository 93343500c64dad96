/*
 * Maps template keys to DSL configs and, for one key, picks the highest-versioned URL entry that
 * the running app supports. It then hands that entry's type and style URL to the callback. Every
 * failure along the way is rethrown as SNException with code -3.
 */
package com.rentatix.sinan.engine

import android.content.Context
import com.rentatix.sinan.engine.model.TemplateDslConfig
import com.rentatix.sinan.version.VersionChecker
import kotlin.comparisons.compareBy

/**
 * 搜集全部模版dsl字段配置
 */
class SNTemplateDslConfigModel : HashMap<String, TemplateDslConfig>() {

    /**
     * A null or blank key yields null, which getTemplateDsl reports as an error.
     */
    private fun getDslConfig(templateKey: String?) = if (templateKey.isNullOrBlank()) null else this[templateKey]

    @Throws(SNException::class)
    fun getTemplateDsl(context: Context, templateKey: String?, block: ((String, String) -> Unit)?) {
        try {
            val dsl = getDslConfig(templateKey)
            dsl?.let {
                val type = dsl.type
                val urlList = dsl.urls
                urlList ?: throw Exception("dsl == null")
                // A null minVersion leaves versionArray null, so every version part of that entry
                // counts as 0.
                urlList.forEach { it.versionArray = it.minVersion?.split(".") }
                // Sorts the stored list in place by the first three numeric parts, with missing
                // parts as 0; for example, "2.1" compares as 2,1,0 and so comes before "2.1.3".
                urlList.sortWith(compareBy({ it?.versionArray?.get(0)?.toInt() ?: 0 },
                        { it?.versionArray?.getOrNull(1)?.toInt() ?: 0 },
                        { it?.versionArray?.getOrNull(2)?.toInt() ?: 0 })) //配置按照版本号从小到大顺序，逆序后从最大版本开始遍历
                urlList.reverse()
                // Because the list is now in descending order, the first supported entry is the
                // newest usable one.
                val urlConfig = urlList.firstOrNull { VersionChecker.isVersionSupported(context, it?.minVersion) } //匹配版本
                if (urlConfig != null) {
                    block?.invoke(type, urlConfig.styleUrl)
                } else {
                    throw Exception("dsl == null")
                }
                Unit
            }
                ?: throw Exception("dsl == null")
        } catch (throwable: Throwable) {
            // Missing keys or URLs, no supported version and non-numeric version parts all end up
            // here.
            throw SNException(-3, throwable.message)
        }
    }
}
