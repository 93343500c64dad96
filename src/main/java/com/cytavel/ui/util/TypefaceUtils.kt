package com.cytavel.ui.util

import android.content.Context
import android.graphics.Typeface
import com.cytavel.ui.model.entity.TypefacesType

/**
 * 数字等专用字体，从 assets 加载并缓存；字体文件不在时用系统默认字体
 */
class TypefaceUtils {
    companion object {
        private val cache = HashMap<TypefacesType, Typeface>()

        fun getTypeface(context: Context, type: TypefacesType): Typeface = synchronized(cache) {
            cache.getOrPut(type) {
                try {
                    Typeface.createFromAsset(context.assets, type.assetPath)
                } catch (e: RuntimeException) {
                    Typeface.DEFAULT
                }
            }
        }
    }
}
