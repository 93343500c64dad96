/*
 * Sends A/B experiment exposure events to the UBT tracker, either at once or in batches. reportUbt
 * routes each Experiment: when isMetrics is null or true it builds a map of fixed keys plus custom
 * metrics and tracks it as a "triggerExpose_galileo_ab" event. Otherwise, on a pool thread, it
 * appends an AbExceptionInfo to ExceptionInfoStorage and flushes the stored batch as one abnormal
 * event once the time or size condition holds. Experiments queued with addWaitUBTTrackList wait
 * until uploadWaitUBTTrackList drains them through reportUbt. Until initExceptionInfoStorage runs,
 * the storage calls are null-safe no-ops, so no exception entries are kept.
 */
package com.cytavel.abtest.core.ubt

import com.cytavel.abtest.core.bean.AbExceptionInfo
import com.cytavel.abtest.core.bean.AbWaitTrackExperimentInfo
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.abtest.core.callbacks.ExceptionInfoSerializer
import com.cytavel.abtest.core.callbacks.ExceptionInfoStorage
import com.cytavel.abtest.core.util.TimeChecker
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.UbtCustomEvent
import com.cytavel.publicbundle.utils.JsonUtils2
import com.cytavel.thread.pool.SingletonThreadPool
import java.util.concurrent.CopyOnWriteArrayList

object ABTestUbt {
    // 累计到该数量的异常信息时批量上报
    private const val KEY_EXCEPTION_MAX_SIZE = 100

    /**
     * Stamped into every new AbExceptionInfo; it stays null until initExceptionInfoStorage sets
     * it.
     */
    private var appVersion: String? = null
    /**
     * Written by initExceptionInfoStorage and read on pool threads, so volatile makes the created
     * storage visible there.
     */
    @Volatile
    private var exceptionInfoStorage: ExceptionInfoStorage? = null

    /**
     * A custom metric using one of these keys would overwrite a built-in field, so reportNormalUbt
     * diverts it instead.
     */
    private fun checkKeyConflict(key: String) = abtestUbtDefaultKeys.contains(key)

    /**
     * True when TimeChecker says the last stored entry's time (0 if missing) is not within its
     * interval, otherwise only once 100 entries are stored; e.g. 40 recent entries give false, 100
     * give true.
     */
    private fun enoughReportConditions(lastCurrentTime: Long?, listSize: Int) =
        if (TimeChecker.isWithinInterval(lastCurrentTime ?: 0).not()) {
            true
        } else listSize >= KEY_EXCEPTION_MAX_SIZE

    /**
     * 待埋点对象列表，通过[uploadWaitUBTTrackList]上报
     */
    private val waitTrackExperimentList: CopyOnWriteArrayList<AbWaitTrackExperimentInfo> by lazy { CopyOnWriteArrayList<AbWaitTrackExperimentInfo>() }

    // ab埋点默认使用的key，key冲突的metrics放入galileo_conflict_metrics中
    private val abtestUbtDefaultKeys = arrayListOf(
        "experiment_id",
        "version_id",
        "ab_stage",
        "split_key",
        "ab_cache_expire_time",
        "ab_error_code",
        "galileo_isSync",
        "galileo_retain_one",
        "galileo_retain_two",
        "galileo_retain_three",
        "galileo_retain_four",
        "galileo_retain_five",
        "galileo_conflict_metrics"
    )

    /**
     * 添加至[waitTrackExperimentList]等待上报的实验list
     */
    fun addWaitUBTTrackList(waitTrackExperimentInfo: AbWaitTrackExperimentInfo) {
        // The copy-on-write list lets callers add here while a pool thread is iterating in
        // uploadWaitUBTTrackList.
        waitTrackExperimentList.add(waitTrackExperimentInfo)
    }

    /**
     * appVersion is replaced on each call, but the storage is created only once, so the env from
     * the first call is kept.
     */
    fun initExceptionInfoStorage(appVersion: String?, env: String) {
        this.appVersion = appVersion
        if (exceptionInfoStorage == null) {
            exceptionInfoStorage = ExceptionInfoStorage(env)
        }
    }

    private fun getNewAbExceptionInfo(experimentId: String) = AbExceptionInfo(
        experimentId = experimentId,
        currentTime = System.currentTimeMillis(),
        appVersion = appVersion
    )

    /**
     * A null experiment is dropped without any event.
     */
    fun reportUbt(e: Experiment?, customMetrics: Map<String, String>?) {
        val notNullE = e ?: return

        // A missing isMetrics flag counts as a normal exposure.
        if (notNullE.isMetrics == null || notNullE.isMetrics == true) {
            reportNormalUbt(notNullE, customMetrics)
        } else {
            // ab异常统计埋点批量上报
            SingletonThreadPool.getLazyInstance().execute {
                try {
                    val exceptionBeans = exceptionInfoStorage?.load()
                    // An empty or unloaded store just starts a new batch with this entry.
                    if (exceptionBeans.isNullOrEmpty()) {
                        exceptionInfoStorage?.save(getNewAbExceptionInfo(notNullE.experimentId))
                    } else if (enoughReportConditions(
                            exceptionBeans.last().currentTime,
                            exceptionBeans.size
                        )
                    ) {
                        // The stored batch is sent first and the store cleared, then the current
                        // entry is saved, so it opens the next batch rather than joining the sent
                        // one.
                        reportExceptionUbt(exceptionBeans)
                        exceptionInfoStorage?.clear()
                        exceptionInfoStorage?.save(getNewAbExceptionInfo(notNullE.experimentId))
                    } else {
                        exceptionInfoStorage?.save(getNewAbExceptionInfo(notNullE.experimentId))
                    }
                } catch (e: Exception) {
                    // Runs on a pool thread, so failures are reported as a UBT event instead of
                    // being thrown to the caller.
                    UbtTracker.getInstance().track(CustomUbtEvent("reportUbt: ${e.message}", "ab_exception_info"))
                }
            }
        }
    }

    private fun reportExceptionUbt(exceptionBeans: List<AbExceptionInfo>?) {
        try {
            exceptionBeans ?: return
            val params = HashMap<String, String>()
            // The whole batch goes out as a single "experiments" parameter of one abnormal event.
            params["experiments"] = ExceptionInfoSerializer.serialize(exceptionBeans)
            trackExceptionAbtest(params)
        } catch (e: Exception) {
            UbtTracker.getInstance().track(CustomUbtEvent("reportExceptionUbt: ${e.message}", "ab_exception_info"))
        }
    }

    /**
     * 告诉UBT可以开始处理[waitTrackExperimentList]中等待上报的实验了
     */
    fun uploadWaitUBTTrackList() {
        // Skips scheduling a pool task when nothing is queued.
        if (waitTrackExperimentList.isEmpty()) return
        SingletonThreadPool.getLazyInstance().execute {
            try {
                // forEach walks a snapshot of the copy-on-write list, so removing inside it is
                // allowed; entries added meanwhile wait for the next call.
                waitTrackExperimentList.forEach {
                    reportUbt(it.experiment, it.customMetrics)
                    // Each entry is removed only after its reportUbt call has returned.
                    waitTrackExperimentList.remove(it)
                }
            } catch (e: java.lang.Exception) {
                UbtTracker.getInstance().track(CustomUbtEvent("updateWaitUbtList: ${e.message}", "ab_exception_info"))
                e.printStackTrace()
            }
        }
    }

    private fun reportNormalUbt(
        e: Experiment?,
        customMetrics: Map<String, String>?
    ) {
        try {
            val notNullE = e ?: return
            val args = HashMap<String, String>()
            args["ab_stage"] = notNullE.stageId.toString()
            args["experiment_id"] = notNullE.experimentId
            args["version_id"] = notNullE.versionId
            args["split_key"] = notNullE.splitKey
            // Null codes and expire times are sent as empty strings so the keys are always
            // present.
            args["ab_error_code"] = notNullE.ubtResultType ?: ""
            args["ab_cache_expire_time"] = notNullE.cacheExpireTime ?: ""
            // Only an explicit false means async ("0"); null counts as sync ("1").
            args["galileo_isSync"] = if (notNullE.isSync == false) "0" else "1"

            if (customMetrics != null && customMetrics.isNotEmpty()) {
                val conflictMetrics = HashMap<String, String>()
                val rightMetrics = HashMap<String, String>()
                customMetrics.entries.forEach {
                    // For example {"experiment_id":"x","page":"home"} adds page to args, while
                    // experiment_id goes into galileo_conflict_metrics as JSON and the built-in
                    // value is kept.
                    if (checkKeyConflict(it.key)) {
                        conflictMetrics[it.key] = it.value
                    } else {
                        rightMetrics[it.key] = it.value
                    }
                }

                if (rightMetrics.isNotEmpty()) {
                    args.putAll(rightMetrics)
                }
                if (conflictMetrics.isNotEmpty()) {
                    args["galileo_conflict_metrics"] = JsonUtils2.toJson(conflictMetrics)
                }
            }
            trackAbtest(args)
        } catch (e: Exception) {
            UbtTracker.getInstance().track(CustomUbtEvent("reportNormalUbt: ${e.message}", "ab_exception_info"))
        }
    }

    /**
     * Pairs whose value is null are left out; other values are stored via toString().
     */
    private fun toHashMap(params: Array<out Pair<String, Any?>>): HashMap<String, String> {
        val map: HashMap<String, String> = HashMap()
        params.forEach {
            it.second?.let { ob ->
                map[it.first] = ob.toString()
            }
        }
        return map
    }

    private fun trackEvent(customUbtEvent: UbtCustomEvent) {
        UbtTracker.getInstance().track(customUbtEvent)
    }

    fun trackAbtest(params: HashMap<String, String>) {
        // Normal exposures use the "platform" category; abnormal batches below use "market".
        trackEvent(UbtCustomEvent("triggerExpose_galileo_ab", "platform").apply {
            this.setParams(params)
        })
    }

    fun trackAbtest(vararg params: Pair<String, String>) {
        trackEvent(UbtCustomEvent("triggerExpose_galileo_ab", "platform").apply {
            this.setParams(toHashMap(params))
        })
    }

    private fun trackExceptionAbtest(params: HashMap<String, String>) {
        trackEvent(UbtCustomEvent("triggerExpose_galileo_ab_abnormal", "market").apply {
            this.setParams(params)
        })
    }
}
