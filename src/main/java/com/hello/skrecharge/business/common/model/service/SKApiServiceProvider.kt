package com.hello.skrecharge.business.common.model.service

import com.hello.skrecharge.business.common.model.api.SKAuthEventAction
import com.hello.skrecharge.business.common.model.api.SKReturnEventAction

/**
 * The SK gateway calls SKNetApi makes: BaseService, plus the two RTA device-info reports that
 * take a bare map.
 */
object SKApiServiceProvider {

    fun service(): SKApiService = SKApiService(ServiceProvider2.baseService)

    class SKApiService(base: BaseService) : BaseService by base {

        /** rtaReturnEvent: the day-retention report. */
        @Suppress("UNCHECKED_CAST")
        suspend fun submitWithParams(data: HashMap<String, Any>?) =
                returnEvent(SKReturnEventAction(data))

        /** rtaAuthEvent: the authorisation report. */
        @Suppress("UNCHECKED_CAST")
        suspend fun queryWithParams(data: HashMap<String, Any>?) =
                postAuthEvent(SKAuthEventAction(data as HashMap<String, Any?>?))
    }
}
