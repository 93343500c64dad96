package com.cytavel.taskcenter.service.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.taskcenter.service.request.HBTaskRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The task center's gateway calls.
 */
interface TaskService {

    @POST
    fun queryTasks(@Body request: HBTaskRequest): Call<HiResponse<Any>>
}
