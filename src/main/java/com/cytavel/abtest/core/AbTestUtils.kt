/*
 * Shared helpers for the A/B test flow: checking request arguments, choosing between a fetched and
 * a cached Experiment, deriving a result type string, reporting load failures and tracking which
 * experiment IDs have been loaded. dispatchResult reports a failure in two ways: it calls the
 * caller's single-result callback, and it passes a fallback Experiment to submitExperiment, which
 * notifies the batch listener on a pooled thread. The object keeps no state of its own; the
 * loaded-ID list belongs to the caller.
 */
package com.cytavel.abtest.core

import com.cytavel.abtest.core.bean.AbTestErrorInfo
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.abtest.core.listener.ExperimentBatchListener
import com.cytavel.thread.pool.SingletonThreadPool
import java.util.concurrent.CopyOnWriteArrayList

/**
 * AB测核心工具类
 */
internal object AbTestUtils {

    /**
     * 校验实验ID和版本号参数
     * @return 校验失败时返回错误结果，成功返回null
     */
    @JvmStatic
    fun validateParams(
        experimentId: String,
        defaultVersionID: String,
        customParams: Map<String, String>? = null
    ): AbTestResult? {
        // experimentId is checked first, so when both are empty the error info is "11"; null means
        // both passed.
        return when {
            experimentId.isEmpty() -> AbTestResult(
                experimentId, defaultVersionID, customParams,
                errorCode = 2,
                errorInfo = AbTestErrorInfo("11")
            )
            defaultVersionID.isEmpty() -> AbTestResult(
                experimentId, defaultVersionID, customParams,
                errorCode = 2,
                errorInfo = AbTestErrorInfo("12")
            )
            else -> null
        }
    }

    /**
     * 选择实验数据，优先使用从后台请求的
     */
    @JvmStatic
    fun pickExperiment(remote: Experiment?, local: Experiment?): Experiment? {
        return remote ?: local
    }

    /**
     * 根据实验信息计算结果类型
     */
    @JvmStatic
    fun resolveResultType(
        requestFromBackground: Experiment?,
        localCache: Experiment?,
        defaultVersionID: String
    ): String {
        // Cases are tried in order: no fetched experiment gives "8", a null or blank resultType
        // gives "99", and any other value except "-1" is returned as is. For "-1", a versionId
        // equal to defaultVersionID gives "8"; otherwise it is the cached ubtResultType, or ""
        // when there is none. Example: resultType "-1", versionId "B", default "A", cached "3"
        // returns "3".
        return when {
            requestFromBackground == null -> "8"
            requestFromBackground.resultType.isNullOrBlank() -> "99"
            requestFromBackground.resultType != "-1" -> requestFromBackground.resultType ?: ""
            else -> {
                when {
                    requestFromBackground.versionId == defaultVersionID -> "8"
                    else -> localCache?.ubtResultType ?: ""
                }
            }
        }
    }

    /**
     * 分发结果：失败时触发错误回调
     */
    @JvmStatic
    fun dispatchResult(
        listener: ExperimentBatchListener?,
        isSuccess: Boolean,
        notifySingleExperimentCallable: (AbTestResult) -> Unit,
        experimentId: String,
        defaultVersionID: String,
        customParams: Map<String, String>?,
        receivedTime: Long,
        it: Int,
        loadExperimentErrorInfo: String?
    ) {
        // Success does nothing. On failure the code in it becomes text for the error info, and the
        // listener gets the default version with resultType "8" and receivedTime.
        if (!isSuccess) {
            notifySingleExperimentCallable.invoke(
                AbTestResult(
                    experimentId, defaultVersionID, customParams,
                    errorCode = 2,
                    errorInfo = AbTestErrorInfo().setErrorInfo(it.toString(), loadExperimentErrorInfo)
                )
            )
            submitExperiment(
                Experiment(
                    experimentId = experimentId,
                    versionId = defaultVersionID,
                    customParam = customParams,
                    resultType = "8",
                    loadTime = receivedTime
                ),
                listener
            )
        }
    }

    /**
     * 在线程池中将实验信息通知给监听者
     */
    @JvmStatic
    fun submitExperiment(it: Experiment, listener: ExperimentBatchListener?) {
        // The listener is called on the pool thread, not the caller's, and the task is queued even
        // when listener is null.
        SingletonThreadPool.getLazyInstance().execute {
            notifyListener(it, listener)
        }
    }

    /**
     * 判断实验是否已在加载列表中，不在则加入列表并返回true，否则返回false
     */
    @JvmStatic
    fun markAsLoaded(
        experimentId: String,
        isNewLoadList: CopyOnWriteArrayList<String>
    ): Boolean {
        var repeat = true
        // Returns true only the first time an ID is seen, which is also when it is added; later
        // calls leave the list unchanged and return false.
        if (isNewLoadList.contains(experimentId)) {
            repeat = false
        } else {
            isNewLoadList.add(experimentId)
        }
        if (repeat) return true
        return false
    }

    private fun notifyListener(it: Experiment, listener: ExperimentBatchListener?) {
        val list = ArrayList<Experiment>().apply {
            add(it)
        }
        listener?.onExperiments(list)
    }
}
