/*
 * Loads a page's module list through the platform gateway and reports it to an engine callback.
 * The page key is wrapped in a ModuleRequest, and a coroutine on the IO dispatcher, started from
 * the lazily created EngineSupport, awaits the call and then switches to Main for the callback.
 * When a response succeeds with data, each module gets its own entry from businessData, looked up
 * by moduleKey; any other outcome goes to onError. Both loaders launch on the same EngineSupport,
 * which cancel releases.
 */
package com.cytavel.library.lego.service.api

import android.content.Context
import com.cytavel.gateway.GatewayRouter
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.engine.data.DataProvider
import com.cytavel.library.lego.engine.data.DataProvider.Callback
import com.cytavel.library.lego.engine.data.DataRequest
import com.cytavel.library.lego.engine.support.EngineSupport
import com.cytavel.library.lego.service.api.model.ModuleResponse
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Deprecated(
    message = "不再使用"
)
class PlatformDataProvider(context: Context?) : DataProvider {
    var enabled: Boolean = false
    var context: Context? = context
    var payload: Any? = null

    /**
     * Lazy, so calling cancel before any request creates an instance only to release it.
     */
    private val coroutineSupport: EngineSupport by lazy {
        EngineSupport()
    }

    /**
     * Builds a fresh Retrofit service from the platform biz type's instance on every call.
     */
    private fun <T> createService(serviceClass: Class<T>): T {
        return GatewayRouter.getInstance().getRetrofit(
            BizTypeEnum.PLATFORM.bizType
        ).create(serviceClass)
    }

    /**
     * Example: modules [A(key "a"), B(no key)] with businessData {"a": x} give A.moduleData = x
     * and leave B unchanged. If businessData is not a Map, keyed modules get null. A null response
     * or an empty list yields an empty list.
     */
    private fun toModuleList(response: ModuleResponse?): MutableList<ModuleEntity> {
        val data: Map<String, Any>? = response?.businessData as? Map<String, Any>
        val moduleList: MutableList<ModuleEntity> = mutableListOf()
        response?.moduleList?.takeIf { it.isNotEmpty() }?.forEach {
            it.moduleKey?.let { key ->
                it.moduleData = data?.get(key)
            }

            moduleList.add(it)
        }

        return moduleList
    }

    private fun loadData(request: ModuleRequest, callback: Callback) {
        coroutineSupport.launch(Dispatchers.IO) {
            try {
                val httpResponse = createService(ModuleApi::class.java)
                    .loadModules(request)
                    .awaitHiResponse()

                withContext(Dispatchers.Main) {
                    // A success flag with a null body is still reported as an error, carrying the
                    // server code and message.
                    if (httpResponse.isSuccess && null != httpResponse.data) {
                        callback.onSuccess(toModuleList(httpResponse.data))
                    } else {
                        callback.onError(httpResponse.code, httpResponse.msg)
                    }
                }

            } catch (ignore: Exception) {
                // A thrown exception becomes ERROR_CODE plus the exception message, also delivered
                // on Main.
                withContext(Dispatchers.Main) {
                    callback.onError(ERROR_CODE, ignore.message)
                }
            }
        }
    }

    /**
     * Follows loadData's flow but calls mockModules.
     */
    private fun mockData(request: ModuleRequest, callback: Callback) {
        coroutineSupport.launch(Dispatchers.IO) {
            try {
            val httpResponse = createService(ModuleApi::class.java)
                .mockModules(request)
                .awaitHiResponse()
            withContext(Dispatchers.Main) {
                if (httpResponse.isSuccess && null != httpResponse.data) {
                    callback.onSuccess(toModuleList(httpResponse.data))
                } else {
                    callback.onError(httpResponse.code, httpResponse.msg)
                }
            }

            } catch (ignore: Exception) {
                withContext(Dispatchers.Main) {
                    callback.onError(ERROR_CODE, ignore.message)
                }
            }
        }
    }

    override fun cancel() {
        coroutineSupport.release()
    }

    /**
     * The request goes to mockModules.
     */
    override fun request(request: DataRequest, callback: Callback) {
        mockData(ModuleRequest(request.pageKey), callback)
    }

    companion object {
        /**
         * Code sent to onError when the call throws instead of returning a response.
         */
        const val ERROR_CODE = 8111
    }
}
