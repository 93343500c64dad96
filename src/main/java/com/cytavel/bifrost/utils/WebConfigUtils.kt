/*
 * Keeps the "androidNativeH5WhiteList" entry from the "Platform" config as an in-memory list of
 * strings parsed from a JSON array. The getter loads it lazily whenever the list is empty, and
 * init can be called directly to reload it.
 */
package com.cytavel.bifrost.utils

import android.util.Log
import com.cytavel.configcenterclient.ConfigCenterManager
import org.json.JSONArray

object WebConfigUtils {

    private const val TAG = "WebConfigUtils"
    private val androidNativeH5WhiteList: MutableList<String> = mutableListOf()

    private fun initWebConfig() {
        val item = ConfigCenterManager.Companion.getInstance().getConfig("Platform")

        val config = item.getString("androidNativeH5WhiteList", "")
        Log.d(TAG, "Platform: $item")
        Log.d(TAG, "androidNativeH5WhiteList: $config")
        // A null or empty config returns before clear, so a previously loaded list stays in place.
        if (config.isNullOrEmpty()) return

        // Malformed JSON throws here, before clear, so the old entries survive and init's catch
        // prints the error.
        val list = JSONArray(config)
        androidNativeH5WhiteList.clear()
        androidNativeH5WhiteList.addAll((0 until list.length()).map { list.getString(it) })
    }

    fun getAndroidNativeH5WhiteList(): List<String> {
        // An empty result, such as no config or an empty array, triggers a reload on every call.
        if (androidNativeH5WhiteList.isEmpty()) {
            init()
        }

        // The same mutable list object is returned, so a later init changes what earlier callers
        // hold.
        return androidNativeH5WhiteList
    }

    fun init() {
        try {
            initWebConfig()
        } catch (e: Exception) {
             e.printStackTrace()
        }
    }


}
