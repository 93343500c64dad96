/*
 * Exposes A/B experiment lookup to the Sparrow gateway as service "galileosdk" with the methods
 * "fetch" and "fetchCache". "fetch" reads its parameters from the entity and asks AbTestManager to
 * resolve the experiment, answering from the request callback. "fetchCache" gets a result from
 * getAbTestResult, passing the application context, and answers directly. Both flatten the result
 * into a map of experimentId, versionId, type, optional versionArgs and an optional error map,
 * then call serviceEntity.callback once. If experimentId or defaultVersionId is missing or not a
 * String, the cast throws, the exception is only printed and no callback is sent.
 */
package com.cytavel.abtest.sparrow

import com.cytavel.abtest.core.AbTestManager
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

@SparrowService("galileosdk")
class GalileoSparrowService : BaseSparrowService() {

    @SparrowMethod("fetch")
    fun fetchExperiment(serviceEntity: ServiceEntity) {
        try {
            val experimentId = serviceEntity.params["experimentId"] as String
            val defaultVersionId = serviceEntity.params["defaultVersionId"] as String
            // Falls back to 400 when the value is absent or not an Int, e.g. a Double 500.0 also
            // gives 400.
            val timeout = serviceEntity.params["timeout"] as? Int ?: 400
            // These optional maps become null when absent or not a Map.
            val defaultArgs = serviceEntity.params["defaultArgs"] as? Map<String, String>
            val customVariable = serviceEntity.params["customVariable"] as? Map<String, String>
            val customMetrics = serviceEntity.params["customMetrics"] as? Map<String, String>
            val manager = AbTestManager.getInstance()
            // The timeout is widened to Long for requestAbTest; the result arrives in the lambda
            // below.
            manager.requestAbTest(experimentId, defaultVersionId, timeout.toLong(), defaultArgs, customVariable, customMetrics) {
                try {
                    // 先解析所有基本类型，最后再进行回调
                    val data = HashMap<String, Any?>()

                    // Null ids become empty strings so the caller always gets these keys.
                    data["experimentId"] = it.experimentId ?: ""

                    data["versionId"] = it.versionID ?: ""

                    // versionArgs is left out entirely rather than sent as null.
                    it.versionArgs?.let {
                        data["versionArgs"] = it
                    }
                    data["type"] = it.type


                    // The error is nested as its own map, with null code or message turned into
                    // empty strings.
                    it.error?.let {
                        val map = HashMap<String, Any?>()
                        map["code"] = it.code ?: ""
                        map["message"] = it.message ?: ""
                        data["error"] = map
                    }

                    serviceEntity.callback.onCallback(data)
                } catch (e: Exception) {
                    // A failure while building the reply is only printed, so the caller gets no
                    // callback for this request.
                    e.printStackTrace()
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    @SparrowMethod("fetchCache")
    fun fetchCachedExperiment(serviceEntity: ServiceEntity) {
        try {
            val experimentId = serviceEntity.params["experimentId"] as String
            val defaultVersionId = serviceEntity.params["defaultVersionId"] as String
            val defaultArgs = serviceEntity.params["defaultArgs"] as? Map<String, String>
            val customMetrics = serviceEntity.params["customMetrics"] as? Map<String, String>
            val app = serviceEntity.applicationContext
            val manager = AbTestManager.getInstance()
            // The answer is built and sent on the calling thread, unlike fetch, which answers
            // inside the request callback.
            val result = manager.getAbTestResult(app, experimentId, defaultVersionId, defaultArgs, customMetrics)
            // 先解析所有基本类型，最后再进行回调
            val data = HashMap<String, Any?>()

            // The reply has the same shape as in fetch, so callers can parse both alike.
            data["experimentId"] = result.experimentId ?: ""

            data["versionId"] = result.versionID ?: ""

            result.versionArgs?.let {
                data["versionArgs"] = it
            }
            data["type"] = result.type


            result.error?.let {
                val map = HashMap<String, Any?>()
                map["code"] = it.code ?: ""
                map["message"] = it.message ?: ""
                data["error"] = map
            }

            serviceEntity.callback.onCallback(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
