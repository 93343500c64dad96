package com.cytavel.lumos

import com.cytavel.lumos.core.LumosResultCallback
import java.lang.reflect.Type

/**
 * Calls a method of a module served by the Flutter side and hands its result, decoded as
 * returnType, to the callback. No Flutter engine runs here, so every call ends in onError.
 */
object Lumos {

    const val ERROR_NO_ENGINE = "-1"

    fun <T> execute(
        module: String,
        method: String,
        params: Map<String, Any?>? = null,
        returnType: Type,
        callback: LumosResultCallback<T>
    ) {
        callback.onError(ERROR_NO_ENGINE, "no flutter engine for $module.$method")
    }
}
