/*
 * Declares the Retrofit calls that fetch a page's modules by POSTing a request body, each wrapped
 * in HiResponse. The V2 calls return the module list directly, and the deprecated pair return a
 * ModuleResponse.
 */
package com.cytavel.library.lego.service.api

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.service.api.model.ModuleResponse
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface ModuleApi {

    @POST
    fun loadModulesV2(
        @Body request: ComposeRequest
    ): Call<HiResponse<List<ModuleEntity>>>

    @POST
    fun mockModulesV2(
        @Body request: ComposeRequest,
        @Url url: String = "https://mock-api.example/mock/6177/255113"
    ): Call<HiResponse<List<ModuleEntity>>>


    @Deprecated("不再使用")
    @POST
    fun loadModules(
        @Body request: ModuleRequest
    ): Call<HiResponse<ModuleResponse>>

    @Deprecated("不再使用")
    @POST
    fun mockModules(
        @Body request: ModuleRequest,
        @Url url: String = "https://mock-api.example/mock/2891/160559"
    ): Call<HiResponse<ModuleResponse>>


}
