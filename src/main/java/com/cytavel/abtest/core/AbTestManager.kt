package com.cytavel.abtest.core

import android.content.Context
import com.alibaba.fastjson.JSON
import com.cytavel.abtest.core.bean.AbRequest
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.abtest.core.config.AbTestSettingsProvider
import com.cytavel.abtest.core.device.DeviceInfo
import com.cytavel.abtest.core.listener.ExperimentBatchListener
import com.cytavel.abtest.core.settings.AbTestSettings
import com.cytavel.abtest.core.ubt.ABTestUbt
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The A/B test client: keeps its settings and whose experiments apply (the signed-in user's
 * guid, or none after logout), the experiments the server assigned (kept on disk), and answers
 * lookups from that cache or from the server.
 */
class AbTestManager private constructor() {

    var settings: AbTestSettings? = null
        private set
    var context: Context? = null
        private set

    @Volatile
    var userGuid: String? = null
        private set

    private val cache = ConcurrentHashMap<String, Experiment>()
    private val isNewLoadList = CopyOnWriteArrayList<String>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val reporter = object : ExperimentBatchListener {
        override fun onExperiments(experiments: List<Experiment>) {
            experiments.forEach { ABTestUbt.reportUbt(it, null) }
        }
    }

    fun onLogin() {
        userGuid = settings?.userProvider?.getUserGuid()
    }

    fun onLogout() {
        userGuid = null
    }

    /**
     * The version of an experiment as last assigned by the server (type 1), or the default
     * (type 2) until the server has answered; the first lookup of an experiment asks the server
     * in the background for the next one.
     */
    @JvmOverloads
    fun getAbTestResult(
        context: Context?,
        experimentId: String,
        defaultVersionID: String,
        defaultArgs: Map<String, String>? = null,
        customMetrics: Map<String, String>? = null
    ): AbTestResult {
        AbTestUtils.validateParams(experimentId, defaultVersionID, defaultArgs)?.let { return it }
        if (this.context == null && context != null) this.context = context.applicationContext
        val local = cache[experimentId]
        if (AbTestUtils.markAsLoaded(experimentId, isNewLoadList)) {
            refresh(experimentId)
        }
        val exposed = (local ?: Experiment(experimentId = experimentId, versionId = defaultVersionID, customParam = defaultArgs))
            .copy(ubtResultType = local?.ubtResultType ?: "8", isSync = true)
        ABTestUbt.reportUbt(exposed, customMetrics)
        return if (local != null) {
            AbTestResult(experimentId, local.versionId, local.versionArgs ?: defaultArgs, 1)
        } else {
            AbTestResult(experimentId, defaultVersionID, defaultArgs, 2)
        }
    }

    /**
     * Asks the server for the version of an experiment, waiting at most [timeout] ms. A server
     * answer (type 0) is cached; a failure or timeout gives the default (type 2).
     */
    fun requestAbTest(
        experimentId: String,
        defaultVersionID: String,
        timeout: Long,
        defaultArgs: Map<String, String>?,
        customVariable: Map<String, String>?,
        customMetrics: Map<String, String>?,
        callback: (AbTestResult) -> Unit
    ) {
        AbTestUtils.validateParams(experimentId, defaultVersionID, defaultArgs)?.let {
            callback(it)
            return
        }
        scope.launch {
            val info = withTimeoutOrNull(timeout) {
                try {
                    api().fetchExperimentInfo(buildRequest(listOf(experimentId), customVariable))
                } catch (e: Exception) {
                    null
                }
            }
            val received = System.currentTimeMillis()
            val remote = info?.experiment
            AbTestUtils.dispatchResult(
                reporter, remote != null, callback, experimentId, defaultVersionID, defaultArgs,
                received, info?.code ?: -1, info?.msg ?: "timeout"
            )
            if (remote != null) {
                val local = cache[experimentId]
                remote.ubtResultType = AbTestUtils.resolveResultType(remote, local, defaultVersionID)
                remote.loadTime = received
                store(listOf(remote))
                val picked = AbTestUtils.pickExperiment(remote, local)!!
                callback(AbTestResult(experimentId, picked.versionId, picked.versionArgs ?: defaultArgs, 0))
                ABTestUbt.reportUbt(picked.copy(isSync = false), customMetrics)
            }
        }
    }

    private fun refresh(experimentId: String) {
        scope.launch {
            try {
                api().fetchExperimentsWithCallback(buildRequest(listOf(experimentId), null)) { list ->
                    if (list != null) store(list)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun api() = ExperimentApi(settings?.env ?: "")

    private fun buildRequest(ids: List<String>, customVariable: Map<String, String>?): AbRequest {
        val s = settings
        s?.locationProvider?.let {
            AbTestSettingsProvider.settings = AbTestSettingsProvider.Settings(
                AbTestSettingsProvider.Location(
                    it.getAdCode(), it.getCityCode(),
                    (it.getLatitude() ?: 0.0).toFloat(), (it.getLongitude() ?: 0.0).toFloat()
                )
            )
        }
        return AbRequest().apply {
            appName = s?.appName ?: ""
            env = s?.env ?: ""
            deviceId = context?.let { DeviceInfo.getDeviceId(it) } ?: ""
            userGuid = this@AbTestManager.userGuid ?: ""
            experimentIds = ids
            customParams = customVariable
        }
    }

    private fun store(experiments: List<Experiment>) {
        experiments.forEach { if (it.experimentId.isNotEmpty()) cache[it.experimentId] = it }
        prefs()?.edit()?.putString(cacheKey(), JSON.toJSONString(ArrayList(cache.values)))?.apply()
    }

    private fun loadStored() {
        val json = prefs()?.getString(cacheKey(), null) ?: return
        try {
            JSON.parseArray(json, Experiment::class.java)?.forEach { cache[it.experimentId] = it }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun prefs() = context?.getSharedPreferences("hello_abtest", Context.MODE_PRIVATE)

    private fun cacheKey() = "ab_experiments_" + (settings?.env ?: "")

    companion object {
        private val instance = AbTestManager()

        @JvmStatic
        fun getInstance(): AbTestManager = instance

        @JvmStatic
        fun init(context: Context, settings: AbTestSettings) {
            instance.context = context.applicationContext
            instance.settings = settings
            instance.userGuid = settings.userProvider?.getUserGuid()
            instance.cache.clear()
            instance.loadStored()
            val appVersion = try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: Exception) {
                null
            }
            ABTestUbt.initExceptionInfoStorage(appVersion, settings.env ?: "")
        }
    }
}
