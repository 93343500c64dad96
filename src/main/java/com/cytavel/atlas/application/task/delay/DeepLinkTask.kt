/*
 * Reads the deep-link scheme whitelist from the Platform config on a coroutine and replaces the
 * router's extra schemes with its entries.
 */
package com.cytavel.atlas.application.task.delay

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.router.SchemeWhitelist
import com.cytavel.startup.task.Task
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray

class DeepLinkTask : Task() {

    override fun run() {
        GlobalScope.launch {
            val whitelist = ConfigCenterManager.getInstance().getConfig("Platform")
                .getString("deep_link_scheme_white_list", null as String?)
            // A missing key leaves the existing extra schemes untouched, and because parsing
            // happens before clearing, malformed JSON also leaves them intact.
            if (whitelist != null) {
                try {
                    val json = JSONArray(whitelist)
                    SchemeWhitelist.clearExtraSchemes()
                    for (index in 0 until json.length()) {
                        // Each array element is added in its string form; for example, ["a","b"]
                        // adds two schemes.
                        SchemeWhitelist.addExtraScheme(json.optString(index))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
