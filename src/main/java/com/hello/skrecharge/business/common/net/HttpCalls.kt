/*
 * Launches a request on the main dispatcher and sorts its outcome into success, error and
 * session-clearing paths, with start and end hooks around it. awaitBody moves a blocking Retrofit
 * call onto the IO dispatcher, so a request block can suspend on it and return its body.
 */
package com.hello.skrecharge.business.common.net

import android.util.Log
import com.cytavel.networking.http.core.HiResponse
import com.caltalor.business.login.user.SKUserAuthManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import java.net.UnknownHostException

/**
 * Runs [request] on the main dispatcher: code 0 hands the data to [response], code 103 also
 * clears the login session, and any other result or exception is reported through [error].
 */
fun <T : Any> CoroutineScope.executeRequest(
        start: () -> Unit = {},
        request: suspend CoroutineScope.() -> HiResponse<T>?,
        response: (T) -> Unit,
        error: (code: Int, message: String?) -> Unit =  { code: Int, message: String? -> },
        end: () -> Unit = {}
) {
    launch(Dispatchers.Main) {
        try {
            start.invoke()
            val hiResponse = request.invoke(this)
            // A null response counts as failure; only a non-null response with code 0 reaches the
            // success callback.
            if (hiResponse != null && hiResponse.code == 0) {
                response(hiResponse.data)
            } else {
                if (hiResponse?.code == 103) {
                    Log.e("logout", request.toString())
                    SKUserAuthManager.getInstance().clearSession()
                }
                Log.e("NetClient", "error msg = ${hiResponse?.msg}")
                if(null != hiResponse) {
                    error(hiResponse.code, hiResponse.msg)
                }else{
                    // A null response has no code or message, so it is reported as code -1 with a
                    // null message.
                    error(-1, null)
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine still cancels instead of being reported
            // through error.
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            if(e is UnknownHostException){
                error(400, "网络异常，请稍后重试")
            }else {
                error(404, e.message)
            }
        } finally {
            // end runs on every path, including after an error and on cancellation.
            end.invoke()
        }
    }
}
/**
 * execute blocks the thread, so it runs on IO; Retrofit's body is null for a non-2xx HTTP status.
 */
internal suspend fun <T : Any> Call<HiResponse<T>>.awaitBody() = withContext(context = Dispatchers.IO) {
    execute().body()
}
