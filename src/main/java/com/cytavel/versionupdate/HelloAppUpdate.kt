package com.cytavel.versionupdate

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.cytavel.hiubt.UbtTracker
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.listener.OnUpdateFailureListener
import com.cytavel.versionupdate.module.checker.DefaultUpdateChecker
import com.cytavel.versionupdate.module.checker.IUpdateChecker
import com.cytavel.versionupdate.module.prompter.DefaultUpdatePrompter
import com.cytavel.versionupdate.module.prompter.IUpdatePrompter
import com.cytavel.versionupdate.utils.UpdateUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException

/**
 * Entry of the update library: asks the update server (the Retrofit set in AppUpdateConfig, path
 * [CHECK_PATH]) with the app's version, ABI and the given params, and hands the answer to the
 * checker, which has the prompter show a newer version.
 */
object HelloAppUpdate {

    const val CHECK_PATH = "client/version/check"

    private const val ERROR_CHECK = 2001
    private const val ERROR_NO_NETWORK = 2002

    private val mainHandler = Handler(Looper.getMainLooper())

    private val params = mutableMapOf<String, Any>()

    var updatePrompter: IUpdatePrompter? = null
        private set

    fun setOnUpdateFailureListener(listener: OnUpdateFailureListener?): HelloAppUpdate {
        InitDataHolder.appConfig.onUpdateFailureListener = listener
        return this
    }

    fun setCustomUpdatePrompter(prompter: IUpdatePrompter?): HelloAppUpdate {
        updatePrompter = prompter
        return this
    }

    fun param(key: String, value: Any): HelloAppUpdate {
        params[key] = value
        return this
    }

    fun update() {
        updateWithChecker(DefaultUpdateChecker())
    }

    fun updateWithChecker(checker: IUpdateChecker) {
        val context = InitDataHolder.context ?: return
        val retrofit = InitDataHolder.appConfig.retrofit
        if (retrofit == null || !UpdateUtils.checkNetwork(context)) {
            UpdateUtils.onUpdateError(ERROR_NO_NETWORK)
            return
        }
        val body = HashMap<String, Any>(InitDataHolder.appConfig.params ?: emptyMap())
        body.putAll(params)
        body["appVersion"] = DefaultUpdateChecker.installedVersion(context) ?: ""
        body["deviceAbi"] = InitDataHolder.appConfig.deviceAbi
        body["platform"] = "android"
        val request = Request.Builder()
            .url(retrofit.baseUrl().resolve(CHECK_PATH)!!)
            .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(body)))
            .build()
        val client = retrofit.callFactory() as? OkHttpClient ?: OkHttpClient()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { UpdateUtils.onUpdateError(ERROR_CHECK, null, e.message) }
            }

            override fun onResponse(call: Call, response: Response) {
                val (info, msg) = response.use { parse(it) }
                mainHandler.post {
                    if (info == null) {
                        UpdateUtils.onUpdateError(ERROR_CHECK, null, if (msg.isNullOrEmpty()) context.getString(R.string.app_update_check_failed) else msg)
                    } else {
                        checker.onCheckResult(context, info, updatePrompter ?: DefaultUpdatePrompter())
                    }
                }
            }
        })
    }

    /**
     * The data of a {"code":0,"data":{...}} answer; for any other answer no data, with the answer's
     * msg when it has one (e.g. {"code":500,"msg":"..."}).
     */
    private fun parse(response: Response): Pair<UpdateInfo?, String?> {
        if (!response.isSuccessful) {
            return Pair(null, null)
        }
        return try {
            val json = JsonParser.parseString(response.body()?.string() ?: "").asJsonObject
            if (json.get("code")?.asInt != 0 || json.get("data") == null || json.get("data").isJsonNull) {
                Pair(null, json.get("msg")?.takeIf { it.isJsonPrimitive }?.asString)
            } else {
                Pair(Gson().fromJson(json.get("data"), UpdateInfo::class.java), null)
            }
        } catch (e: Exception) {
            Pair(null, null)
        }
    }

    /** Tracks whether the user took (true) or closed (false) the grayness dialog. */
    fun reportGreyDialogStatus(click: Boolean) {
        UbtTracker.getInstance().trackEvent("app_grayness", "grayDialogClick", mapOf("click" to if (click) "1" else "0"))
    }
}
