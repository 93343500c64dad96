package com.cytavel.abtest.core.net

import com.cytavel.abtest.core.bean.AbFeedbackRequest
import com.cytavel.abtest.core.bean.AbRequest
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The experiment server's calls, told apart by the action ExperimentApi puts in each body. */
interface AbTestService {

    @POST
    fun fetchExperiments(@Body query: AbRequest): Call<HiResponse<List<Experiment>?>>

    @POST
    fun fetchExperimentInfo(@Body query: AbRequest): Call<HiResponse<Experiment?>>

    @POST
    fun sendFeedback(@Body request: AbFeedbackRequest): Call<HiResponse<String?>>
}
