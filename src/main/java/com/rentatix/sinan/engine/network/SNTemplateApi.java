package com.rentatix.sinan.engine.network;

import com.cytavel.networking.http.core.HiResponse;
import com.rentatix.sinan.engine.network.req.CheckAntiFatigueInfoReq;
import com.rentatix.sinan.engine.network.req.GetSurveyDetailReq;
import com.rentatix.sinan.engine.network.req.SurveySubmitReq;
import com.rentatix.sinan.engine.network.resp.CheckFrequencyResult;

import java.util.HashMap;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SNTemplateApi {

    @POST
    Observable<HiResponse<CheckFrequencyResult>> checkAntiFatigueInfo(@Body CheckAntiFatigueInfoReq request);

    @POST
    Observable<HiResponse<HashMap<String, Object>>> getSurveyDetail(@Body GetSurveyDetailReq request);

    @POST
    Observable<HiResponse> submitSurvey(@Body SurveySubmitReq request);
}
