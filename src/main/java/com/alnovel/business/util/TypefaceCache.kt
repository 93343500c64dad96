/*
 * Loads typefaces from app assets once per asset path and keeps them in a shared cache for later
 * calls.
 */
package com.alnovel.business.util

import android.content.Context
import android.graphics.Typeface
import com.cytavel.publicbundle.logger.Logger2
import java.util.Hashtable

object TypefaceCache {

    private const val TAG = "TypefacesTools"

    private val typefaceCache = Hashtable<String, Typeface>()

    fun loadDefaultTypeface(context: Context): Typeface? =
        loadTypeface(context, "DINAlternate.ttf")

    fun loadTypeface(context: Context, assetPath: String): Typeface? {
        // Locking the table across the check and the put stops two threads from creating the same
        // typeface twice; failures are not cached, so a bad path is retried on every call.
        synchronized(typefaceCache) {
            if (!typefaceCache.containsKey(assetPath)) {
                try {
                    val t = Typeface.createFromAsset(context.assets, assetPath)
                    typefaceCache[assetPath] = t
                } catch (e: Exception) {
                    Logger2.error(TAG, "Could not get typeface '$assetPath' because ${e.message}")
                    return null
                }
            }
            return typefaceCache[assetPath]
        }
    }
}
