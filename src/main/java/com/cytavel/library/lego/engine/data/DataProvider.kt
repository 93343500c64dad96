package com.cytavel.library.lego.engine.data

import com.cytavel.library.lego.api.model.ModuleEntity

/**
 * Where a Lego page gets its modules from. A request answers once on the main thread, with the
 * modules or with an error code and message; cancel drops the requests in flight.
 */
interface DataProvider {
    interface Callback {
        fun onSuccess(modules: List<ModuleEntity>)

        fun onError(code: Int, msg: String?)
    }

    fun request(request: DataRequest, callback: Callback)

    fun cancel()
}

/**
 * A page's module request: the page, and the modules wanted (all of the page's when null).
 */
class DataRequest(val pageKey: String, val moduleKeys: Array<String>? = null)

/**
 * A data provider that sends the page's own parameters with each request.
 */
interface ParamDataProvider : DataProvider {
    fun putParam(key: String, value: Any?)

    fun putParams(params: Map<String, Any?>?)
}
