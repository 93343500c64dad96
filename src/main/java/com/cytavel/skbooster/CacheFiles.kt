/*
 * Builds File paths under the app's filesDir for the booster cache directory and the resource map
 * JSON inside it, without creating either.
 */
package com.cytavel.skbooster

import android.content.Context
import java.io.File

object CacheFiles {
    const val cacheDirName = "h5_booster"
    const val resourceMapFileName = "resource_map.json"

    fun getCacheDir(context: Context): File = File(context.filesDir, cacheDirName)

    fun getResourceMapFile(context: Context): File =
        File(getCacheDir(context), resourceMapFileName)
}
