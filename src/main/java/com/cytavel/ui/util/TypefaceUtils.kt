package com.cytavel.ui.util

import android.content.Context
import android.graphics.Typeface
import com.cytavel.ui.model.entity.TypefacesType

/**
 * Loads the typefaces of TypefacesType from the app's assets once and keeps them. A font file
 * that cannot be loaded gives the default bold typeface.
 */
object TypefaceUtils {

    private val cache = HashMap<TypefacesType, Typeface>()

    @JvmStatic
    fun getTypeface(context: Context, type: TypefacesType): Typeface {
        return synchronized(cache) {
            cache.getOrPut(type) {
                try {
                    Typeface.createFromAsset(context.applicationContext.assets, type.assetPath)
                } catch (e: RuntimeException) {
                    Typeface.DEFAULT_BOLD
                }
            }
        }
    }
}
