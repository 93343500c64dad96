package com.cytavel.library.lego.service.api

import android.content.Context
import com.cytavel.gateway.GatewayRouter
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.library.lego.EngineHolder
import com.cytavel.library.lego.engine.data.DataProvider
import com.cytavel.library.lego.engine.data.DataRequest
import com.cytavel.library.lego.engine.data.ParamDataProvider
import com.cytavel.library.lego.engine.support.EngineSupport
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Loads a page's modules from the platform gateway (ModuleApi.loadModulesV2), sending the page's
 * params with each request. Answers on the main thread; a reply without success and data, or a
 * failed call, answers an error.
 */
class PlatformDataProviderV2(context: Context?) : ParamDataProvider {
    private val context: Context? = context?.applicationContext ?: context
    private val params = HashMap<String, Any?>()
    private val support = EngineSupport()

    override fun putParam(key: String, value: Any?) {
        params[key] = value
    }

    override fun putParams(params: Map<String, Any?>?) {
        params?.let { this.params.putAll(it) }
    }

    override fun request(request: DataRequest, callback: DataProvider.Callback) {
        val body = ComposeRequest(
            request.pageKey,
            request.moduleKeys?.toList(),
            EngineHolder.getEngine()?.getCommonParams(context),
            HashMap(params)
        )
        support.launch {
            try {
                val response = GatewayRouter.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType)
                    .create(ModuleApi::class.java)
                    .loadModulesV2(body)
                    .awaitHiResponse()
                val modules = response.data
                if (response.isSuccess && modules != null) {
                    callback.onSuccess(modules)
                } else {
                    callback.onError(response.code, response.msg)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                callback.onError(ERROR_CODE, e.message)
            }
        }
    }

    override fun cancel() {
        support.release()
    }

    companion object {
        const val ERROR_CODE = 8111
    }
}
