/*
 * Loads UC core switches and string lists from the mpaas_uc_config JSON in the Platform config
 * group into mutable fields that other code reads. Call init before reading them; until then, or
 * when that config is empty, the declared defaults stay.
 */
package com.cytavel.bifrost.uc

import com.cytavel.configcenterclient.ConfigCenterManager
import org.json.JSONObject

object UCConfigUtils {

    var noUCWhiteList = listOf<String>()
    var failWhiteList = listOf<String>()
    var problemModels = listOf<String>()//问题手机机型
    var needVideoList = arrayListOf<String>("2021000000000030")
    var usHBDownload = true
    private fun initUCConfig(){
        val ucConfig = ConfigCenterManager.getInstance().getGroup("Platform").getString("mpaas_uc_config", "")
        UCManager.log("initUCConfig ucConfig=$ucConfig")
        if (!ucConfig.isNullOrEmpty()) {
            var jsonObject = JSONObject(ucConfig)
            // optBoolean returns false when usHbDownload is absent, so any non-empty config
            // without that key turns the default true off.
            usHBDownload = jsonObject.optBoolean("usHbDownload")
            var noUCList = jsonObject.optJSONArray("noUCWhiteList")
            // A missing array yields an empty list rather than keeping the previous one.
            noUCWhiteList = noUCList?.let { array -> (0 until array.length()).map { array.getString(it) } } ?: emptyList()

            var failList = jsonObject.optJSONArray("failWhiteList")
            failWhiteList = failList?.let { array -> (0 until array.length()).map { array.getString(it) } } ?: emptyList()

            var problemList = jsonObject.optJSONArray("problemModels")
            problemModels =  problemList?.let { array -> (0 until array.length()).map { array.getString(it) } } ?: emptyList()

            UCManager.log("initUCConfig usHBDownload=$usHBDownload noUCWhiteList=$noUCWhiteList failWhiteList=$failWhiteList ,problemModels=$problemModels")
        }
    }

    fun init() {
        // Malformed JSON throws inside initUCConfig; the error is logged and swallowed, and fields
        // assigned before the failure keep their new values.
        try {
            initUCConfig()
        }catch (e:Exception){
            UCManager.log("initUCConfig error=${e.message}")
            e.printStackTrace()
        }
    }
}
