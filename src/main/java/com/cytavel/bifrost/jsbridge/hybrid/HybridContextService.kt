/*
 * Gives web pages a "context" hybrid service: a small key/value store, closing the activity, going
 * back in the web view, and opening further H5 apps, URLs or a native web activity. The store
 * keeps one JSON object per app id, held as a string in a private SharedPreferences file; each
 * read or write parses that whole string into a HashMap, changes it and writes it all back with
 * apply. The bridge methods all store under the fixed WEB_H5_STORAGE_PREFIX id and answer through
 * jsCallbackHandler, calling callbackOk on success or, after any exception, callbackFail together
 * with traceException.
 */
package com.cytavel.bifrost.jsbridge.hybrid

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.bundlelibrary.web.WebActivity
import com.cytavel.router.SchemeWhitelist

@HybridService(name = "context")
class HybridContextService : BaseHybridService() {

    /**
     * Passed as the app id by getData, setData and removeData, so every page using this service
     * shares one preferences entry.
     */
    private val WEB_H5_STORAGE_PREFIX = "cytavel_h5"

    private fun clearStorage(context: Context, appId: String) {
        // An empty string is what getTinyAppMap treats as no data, so this resets the store to an
        // empty map.
        getSP(context).edit().putString(appId, "").apply()
    }

    private fun getSP(context: Context): SharedPreferences {
        return context.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
    }

    /**
     * A missing key yields "", so a caller cannot tell a missing entry from one set to an empty
     * string.
     */
    private fun getStorage(context: Context, appId: String, key: String): String {
        return getTinyAppMap(context, appId).get(key) ?: ""
    }

    /**
     * An absent or empty entry gives a new empty map; for example a stored {"a":"1"} gives a map
     * holding a -> "1".
     */
    private fun getTinyAppMap(context: Context, appId: String): HashMap<String, String> {
        val data = getSP(context).getString(appId, "")
        return if (TextUtils.isEmpty(data)) {
            HashMap()
        } else {
            jsonObjToMap(JSONObject.parseObject(data))
        }
    }

    private fun jsonObjToMap(jsonObject: JSONObject): HashMap<String, String> {
        val map = HashMap<String, String>()
        val dataMap = jsonObject.getInnerMap()
        for (key in dataMap.keys) {
            val value = dataMap[key]
            // A value that is not a string, such as the number 1 or null, fails the cast and
            // throws; the bridge methods catch it and answer with callbackFail.
            map[key] = value as String
        }
        return map
    }

    /**
     * Returns whether the key existed; when it did not, nothing is written. removeData ignores the
     * result.
     */
    private fun removeStorage(context: Context, appId: String, key: String): Boolean {
        val sp = getSP(context)
        val map = getTinyAppMap(context, appId)
        return if (map.containsKey(key)) {
            map.remove(key)
            sp.edit().putString(appId, JSONObject.toJSONString(map))
                .apply()
            true
        } else {
            false
        }
    }

    /**
     * Read-modify-write of the whole map: with {"a":"1"} stored, setting k to v writes back an
     * object holding both a and k.
     */
    private fun setStorage(context: Context, appId: String, key: String, data: String) {
        val sp = getSP(context)
        val map = getTinyAppMap(context, appId)
        map[key] = data
        sp.edit().putString(appId, JSONObject.toJSONString(map))
            .apply()
    }

    /**
     * @param jsCallProto
     * {"key": "<key>"}
     */
    @HybridMethod
    fun getData(jsCallProto: JsCallProto) {
        try {
            val jsonObject = org.json.JSONObject(jsCallProto.model)
            val params = jsonObject.optJSONObject("params")
            // The key is read from the top level of the model, not from "params"; optString gives
            // "" when it is absent, so the entry stored under "" is read.
            val key = jsonObject.optString("key")
            val data = getStorage(activity, WEB_H5_STORAGE_PREFIX, key);
            jsCallbackHandler.callbackOk(data, jsCallProto.callbackId)
        } catch (e: Exception) {
            traceException(e, "HybridMethod:getData")
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }

    @HybridMethod
    fun platformFinish(jsCallProto: JsCallProto) {
        try {
            // finish runs only when an activity is attached, yet the call is answered with
            // callbackOk either way.
            if (activity != null)
                activity.finish()
            jsCallbackHandler.callbackOk("", jsCallProto.callbackId)
        } catch (e: Exception) {
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
            traceException(e, "HybridMethod:platformFinish")
        }
    }

    @HybridMethod
    fun platformGoBack(jsCallProto: JsCallProto) {
        try {
            // callbackOk is sent after goBack whether or not the web view had any history to
            // return to.
            webView.goBack()
            jsCallbackHandler.callbackOk("", jsCallProto.callbackId)
        } catch (e: Exception) {
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
            traceException(e, "HybridMethod:platformGoBack")
        }
    }

    /**
     * @param jsCallProto
     * {"appId"："<appId>", "params"：{"key": "<key>"}}
     */
    @HybridMethod
    fun platformStartH5App(jsCallProto: JsCallProto) {
        try {
            val jsonObject = org.json.JSONObject(jsCallProto.model)
            val appId = jsonObject.optString("appId")
            val params = jsonObject.optJSONObject("params")

            val bundle = Bundle()
            // Each parameter value is turned into a string by optString, so {"k":1} puts "1" under
            // k, and a nested object is stored as its JSON text.
            if (params != null) {
                val paramKeys = params.keys()
                while (paramKeys.hasNext()) {
                    val key = paramKeys.next()
                    val value = params.optString(key)
                    bundle.putString(key, value)
                }
            }

            webView.startH5App(appId, bundle)
            jsCallbackHandler.callbackOk("", jsCallProto.callbackId)
        } catch (e: Exception) {
            traceException(e, "HybridMethod:platformStartH5App")
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }



    /**
     * @param jsCallProto
     * {"url"："<url>", "params"：{"key": "<value1>"}}
     */
    @HybridMethod
    fun platformStartH5Url(jsCallProto: JsCallProto) {
        try {
            val jsonObject = org.json.JSONObject(jsCallProto.model)
            val url = jsonObject.optString("url")
            val params = jsonObject.optJSONObject("params")

            // Same parameter copying as platformStartH5App; every value reaches the bundle as a
            // string.
            val bundle = Bundle()
            if (params != null) {
                val paramKeys = params.keys()
                while (paramKeys.hasNext()) {
                    val key = paramKeys.next()
                    val value = params.optString(key)
                    bundle.putString(key, value)
                }
            }

            webView.startH5Url(url, bundle)
            jsCallbackHandler.callbackOk("", jsCallProto.callbackId)
        } catch (e: Exception) {
            traceException(e, "HybridMethod:platformStartH5Url")
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }

    /**
     * @param jsCallProto
     * {"url"："<url>", "params"：{"key": "<value1>"}}
     */
    @HybridMethod
    fun platformStartOriginWebView(jsCallProto: JsCallProto) {
        try {
            val jsonObject = org.json.JSONObject(jsCallProto.model)
            val url = jsonObject.optString("url")
            val params = jsonObject.optJSONObject("params")

            val bundle = Bundle()
            if (params != null) {
                val paramKeys = params.keys()
                while (paramKeys.hasNext()) {
                    val key = paramKeys.next()
                    val value = params.optString(key)
                    bundle.putString(key, value)
                }
            }
            val intent = Intent()
            // Put after the parameters are copied, so this normalised URL replaces any "url" key
            // the page sent in params.
            bundle.putString("url",SchemeWhitelist.normalizeUrl(url))
            intent.putExtras(bundle)
            intent.setClass(activity, WebActivity::class.java)
            // NEW_TASK lets startActivity run from the activity reference without depending on the
            // caller's task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
            jsCallbackHandler.callbackOk("", jsCallProto.callbackId)
        } catch (e: Exception) {
            traceException(e, "HybridMethod:platformStartH5Url")
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }

    /**
     * @param jsCallProto
     * {"key": "<key>"}
     */
    @HybridMethod
    fun removeData(jsCallProto: JsCallProto) {
        try {
            val jsonObject = org.json.JSONObject(jsCallProto.model)
            val params = jsonObject.optJSONObject("params")
            val key = jsonObject.optString("key")
            // The result is ignored, so removing a key that does not exist is still answered with
            // callbackOk.
            removeStorage(activity, WEB_H5_STORAGE_PREFIX, key)
            jsCallbackHandler.callbackOk("", jsCallProto.callbackId)
        } catch (e: Exception) {
            traceException(e, "HybridMethod:removeData")
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }


    /**
     * @param jsCallProto
     * {"key": "<key>", "value": "<value>"}
     */
    @HybridMethod
    fun setData(jsCallProto: JsCallProto) {
        try {
            val jsonObject = org.json.JSONObject(jsCallProto.model)
            val params = jsonObject.optJSONObject("params")
            val key = jsonObject.optString("key")
            // An absent value is stored as "", which getData later returns the same way as a
            // missing key.
            val value = jsonObject.optString("value")
            setStorage(activity, WEB_H5_STORAGE_PREFIX, key, value)
            jsCallbackHandler.callbackOk("", jsCallProto.callbackId)
        } catch (e: Exception) {
            traceException(e, "HybridMethod:setData")
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }

}
