/*
 * Retrofit call that fetches a file from an absolute URL given per call, streaming the body
 * instead of buffering it.
 */
package com.cytavel.magiccube.net.service

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface FileDownloadService {

    @Streaming
    @GET
    fun download(@Url fileUrl: String): Call<ResponseBody>
}
