package com.cytavel.magiccube.utils

import android.content.Context
import android.graphics.Typeface
import com.cytavel.magiccube.v2.log.MagicLog
import java.util.concurrent.ConcurrentHashMap

/**
 * 自定义字体加载工具类。
 *
 */
object TypefaceLoader {

    /**
     * 从 Assets 资源中加载字体文件定义对象。字体路径必须位于 Assets 目录下。
     *
     * @param context 当前上下文对象。
     * @param assertFontPath 字体在 Assets 的相对路径。例如，如果字体放在 `/assets/fonts/myFont.ttf`,
     * 那么该路径参数应该为 "fonts/myFont"。
     * @return 自定义字体定义对象。
     */
    fun loadTypeface(context: Context, assertFontPath: String?): Typeface? {
        // Blank paths are rejected before the cache lookup, so they are never cached or loaded.
        if (assertFontPath == null || assertFontPath.isBlank()) {
            return null
        }
        // 首先尝试从缓存中获取字体。
        val typeface = typefaceCache[assertFontPath]
        if (typeface != null) {
            return typeface
        }
        // 在缓存不存在时，则尝试加载字体。
        return try {
            val assetManager = context.assets
            // 使用 Android Asset 系统，从底层加载字体资源文件:
            val newTypeface = Typeface.createFromAsset(
                assetManager,
                "$assertFontPath.ttf"
            )
            // 最后，创建新的 Typeface 对象后缓存并返回:
            typefaceCache[assertFontPath] = newTypeface
            newTypeface
        } catch (error: Throwable) {
            // 在捕获异常后，显式返回 null。
            MagicLog.e(error.toString())
            // Failures are not cached, so a missing font is loaded again on every call.
            null
        }
    }

    /**
     * 用于缓存加载后的字体定义的字典表。
     */
    private val typefaceCache = ConcurrentHashMap<String, Typeface>()
}
