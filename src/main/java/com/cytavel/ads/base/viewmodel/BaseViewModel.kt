package com.cytavel.ads.base.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.networking.http.core.HiResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The ad views' view models: [quickLaunch] runs one server call in the view model's scope and
 * tells its outcome on the main thread.
 */
open class BaseViewModel : ViewModel() {

    class LaunchBuilder<T> {
        internal var start: (() -> Unit)? = null
        internal var success: (T?.() -> Unit)? = null
        internal var fail: ((code: Int, message: String?) -> Unit)? = null
        internal var exception: (Throwable?.() -> Unit)? = null
        internal var request: (suspend () -> HiResponse<T>)? = null

        /** Runs before the request, on the main thread. */
        fun onStart(block: () -> Unit) {
            start = block
        }

        /** The server answered with success; receives its data. */
        fun onSuccess(block: T?.() -> Unit) {
            success = block
        }

        /** The server answered with an error code. */
        fun onFail(block: (code: Int, message: String?) -> Unit) {
            fail = block
        }

        /** The call threw (network, parsing). */
        fun onException(block: Throwable?.() -> Unit) {
            exception = block
        }

        /** The call itself, run on the IO dispatcher. */
        fun request(block: suspend () -> HiResponse<T>) {
            request = block
        }
    }

    fun <T> quickLaunch(block: LaunchBuilder<T>.() -> Unit) {
        val builder = LaunchBuilder<T>().apply(block)
        viewModelScope.launch {
            builder.start?.invoke()
            val request = builder.request ?: return@launch
            try {
                val response = withContext(Dispatchers.IO) { request() }
                if (response.isSuccess) {
                    builder.success?.invoke(response.data)
                } else {
                    builder.fail?.invoke(response.code, response.msg)
                }
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                builder.exception?.invoke(e)
            }
        }
    }
}
