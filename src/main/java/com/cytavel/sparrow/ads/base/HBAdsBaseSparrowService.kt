package com.cytavel.sparrow.ads.base

import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

/**
 * Base of the marketing sparrow services: each answer is a map with the code (0 on success), the
 * message and, on success, the data.
 */
abstract class HBAdsBaseSparrowService : BaseSparrowService() {

    protected fun onSuccess(serviceEntity: ServiceEntity, data: Any?) {
        serviceEntity.callback.onCallback(hashMapOf("code" to 0, "message" to "success", "data" to data))
    }

    protected fun onFail(serviceEntity: ServiceEntity, code: Int, message: String?) {
        serviceEntity.callback.onCallback(hashMapOf<String, Any>("code" to code, "message" to (message ?: "")))
    }
}
