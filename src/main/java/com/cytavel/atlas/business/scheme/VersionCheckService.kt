/*
 * Declares the Retrofit endpoint that posts a VersionCheckRequest as the JSON body and returns a
 * deferred Call whose HiResponse wraps a VersionCheckResult.
 */
package com.cytavel.atlas.business.scheme

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.versionupdate.model.api.VersionCheckRequest
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface VersionCheckService {
    @POST
    fun checkVersion(@Body request: VersionCheckRequest): Call<HiResponse<VersionCheckResult>>
}
