package com.cytavel.taskcenter.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.taskcenter.ext.log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import java.io.IOException

/**
 * Runs a gateway call off the main thread and answers its reply. An answer with no body is
 * [fallback] when one is given; otherwise it fails with the HTTP status.
 */
suspend fun <T> execute(call: Call<HiResponse<T>>, fallback: HiResponse<T>?, action: String?): HiResponse<T> =
    withContext(Dispatchers.IO) {
        val response = call.execute()
        log("$action >> ${response.code()}")
        response.body() ?: fallback ?: throw IOException("$action: HTTP ${response.code()}")
    }
