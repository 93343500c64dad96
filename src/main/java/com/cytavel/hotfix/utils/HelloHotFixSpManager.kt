package com.cytavel.hotfix.utils

import android.content.Context
import com.cytavel.hotfix.entity.PatchInfo
import com.google.gson.Gson

/**
 * The patch records kept on the device: the current patch (chosen for install), the one being
 * loaded by Tinker, the last one loaded and the last one that failed to load.
 */
object HelloHotFixSpManager {

    private const val SP_NAME = "hello_hotfix"
    private const val KEY_CURRENT = "patch_current"
    private const val KEY_LOADING = "patch_loading"
    private const val KEY_LOADED = "patch_loaded"
    private const val KEY_FAILED = "patch_failed"

    private val gson = Gson()

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    private fun read(context: Context, key: String): PatchInfo? =
        prefs(context).getString(key, null)?.let {
            try {
                gson.fromJson(it, PatchInfo::class.java)
            } catch (e: Exception) {
                null
            }
        }

    private fun write(context: Context, key: String, info: PatchInfo) {
        prefs(context).edit().putString(key, gson.toJson(info)).apply()
    }

    /** The patch chosen for install; it is the one Tinker loads next. */
    fun savePatchInfo(context: Context, info: PatchInfo) {
        write(context, KEY_CURRENT, info)
        write(context, KEY_LOADING, info)
    }

    fun getPatchInfo(context: Context): PatchInfo = read(context, KEY_CURRENT) ?: PatchInfo()

    fun getCurrentPatchInfo(context: Context): PatchInfo = getPatchInfo(context)

    /** The patch being loaded, else the last that failed to load. */
    fun getFailedPatchInfo(context: Context): PatchInfo =
        read(context, KEY_LOADING) ?: read(context, KEY_FAILED) ?: PatchInfo()

    fun getLoadedPatchInfo(context: Context): PatchInfo? = read(context, KEY_LOADED)

    fun saveLoadSuccessPatchInfo(context: Context, info: PatchInfo) = write(context, KEY_LOADED, info)

    fun saveLoadFailedPatchInfo(context: Context, info: PatchInfo) = write(context, KEY_FAILED, info)

    fun clearLoadingPatchInfo(context: Context) {
        prefs(context).edit().remove(KEY_LOADING).apply()
    }

    /** Forgets the withdrawn patch: current, loading and loaded records. */
    fun clearPatchInfo(context: Context) {
        prefs(context).edit().remove(KEY_CURRENT).remove(KEY_LOADING).remove(KEY_LOADED).apply()
    }
}
