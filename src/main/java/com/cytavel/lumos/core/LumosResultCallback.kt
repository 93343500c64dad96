package com.cytavel.lumos.core

/**
 * Result of a Lumos call: the decoded result, or the error code and message.
 */
interface LumosResultCallback<T> {
    fun onSuccess(result: T?)

    fun onError(errorCode: String?, errorMsg: String?)
}
