/*
 * Wraps the Retrofit AbTestService for one environment. Each public call stamps an action name
 * onto the caller's request object, sends it and turns the reply into a plain result. The suspend
 * calls await a HiResponse. fetchExperimentsWithListener and fetchExperimentsWithCallback enqueue
 * the call and report through ExperimentListener via ExperimentCallbackAdapter. The base URL comes
 * from UrlMapHolder, chosen by the envTag given at construction.
 */
package com.cytavel.abtest.core

import com.talrelia.cknetworking.logger.Logger
import com.cytavel.abtest.core.bean.AbFeedbackRequest
import com.cytavel.abtest.core.bean.AbRequest
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.abtest.core.bean.ExperimentRespInfo
import com.cytavel.abtest.core.config.AbTestSettingsProvider
import com.cytavel.abtest.core.net.AbTestService
import com.cytavel.abtest.core.net.UrlMapHolder
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.HttpClient
import com.cytavel.networking.http.core.ServiceProvider2
import com.cytavel.networking.http.core.awaitHiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ExperimentApi(envTag: String) {

    private val apiService = HttpClient.createService(EnvUrlProvider(envTag)).create(AbTestService::class.java)

    /**
     * The request is modified in place; the reply data is returned only when the HiResponse
     * reports success, otherwise null.
     */
    suspend fun sendFeedback(real: AbFeedbackRequest): String? {
        real.action = "abtest.experiment.feedback"
        val req = apiService.sendFeedback(real)
        val response = req.awaitHiResponse()
        return if (response.isSuccess) {
            return response.data
        } else {
            return null
        }
    }

    suspend fun fetchExperiments(query: AbRequest): HiResponse<List<Experiment>?> {
        // Location is read from the current settings at call time; missing settings or location
        // send "" codes and 0f coordinates.
        query.adCode = AbTestSettingsProvider.settings?.location?.adCode ?: ""
        query.cityCode = AbTestSettingsProvider.settings?.location?.cityCode ?: ""
        query.lat = AbTestSettingsProvider.settings?.location?.lat ?: 0f
        query.lng = AbTestSettingsProvider.settings?.location?.lng ?: 0f
        query.action = "abtest.experiment.list"
        val req = apiService.fetchExperiments(query)
        return req.awaitHiResponse()
    }

    fun fetchExperimentsWithListener(query: AbRequest, listener: ExperimentListener) {
        // Only action is set here; the location fields keep whatever the caller put in query.
        query.action = "abtest.experiment.list"
        apiService.fetchExperiments(query).enqueue(ExperimentCallbackAdapter(listener))
    }

    class ExperimentCallbackAdapter(private val listener: ExperimentListener?) :
        Callback<HiResponse<List<Experiment>?>> {
        override fun onFailure(call: Call<HiResponse<List<Experiment>?>>, t: Throwable) {
            Logger.d("abtest", "onFailure")
            listener?.onResult(null)
        }

        /**
         * isSuccessful is Retrofit's HTTP status check, so a 2xx reply passes its data on whatever
         * the HiResponse itself reports. A missing body or data also arrives as null, the same as
         * a failure.
         */
        override fun onResponse(call: Call<HiResponse<List<Experiment>?>>, response: Response<HiResponse<List<Experiment>?>>) {
            Logger.d("abtest", "onResponse , ${response.isSuccessful()}")
            if (response.isSuccessful()) {
                listener?.onResult(
                    response.body()
                        ?.data
                )
            } else {
                listener?.onResult(null)
            }
        }
    }

    fun fetchExperimentsWithCallback(query: AbRequest, cb: (List<Experiment>?) -> Unit) {
        fetchExperimentsWithListener(
            query,
            object : ExperimentListener {
                override fun onResult(res: List<Experiment>?) {
                    cb.invoke(res)
                }
            }
        )
    }

    suspend fun fetchExperimentInfo(query: AbRequest): ExperimentRespInfo {
        query.adCode = AbTestSettingsProvider.settings?.location?.adCode ?: ""
        query.cityCode = AbTestSettingsProvider.settings?.location?.cityCode ?: ""
        query.lat = AbTestSettingsProvider.settings?.location?.lat ?: 0f
        query.lng = AbTestSettingsProvider.settings?.location?.lng ?: 0f
        query.action = "abtest.experiment.info"
        val req = apiService.fetchExperimentInfo(query)
        val response = req.awaitHiResponse()
        // code is always copied; experiment is filled only on success and msg only on failure, so
        // callers read one or the other.
        return ExperimentRespInfo().also {
            it.code = response.code
            if (response.isSuccess) {
                it.experiment = response.data
            } else {
                it.msg = response.msg
            }
        }
    }

    private class EnvUrlProvider(val envTag: String) : ServiceProvider2() {

        override fun onTestFailed() {
        }

        /**
         * Falls back to the entry keyed by the empty string when envTag has no entry; if that is
         * missing too, !! throws.
         */
        override fun url(): String {
            return UrlMapHolder.urlMap[envTag]
                ?: UrlMapHolder.urlMap[""]!!
        }
    }
}
