package com.hello.skrecharge.business.common.net

/**
 * Forwards an error code and message to [onError].
 */
internal class ErrorCallback(private val onError: (code: Int, message: String?) -> Unit) :
    (Int, String?) -> Unit {

    /**
     * message may be null; it is passed on unchanged.
     */
    override fun invoke(code: Int, message: String?) {
        onError.invoke(code, message)
    }

}
