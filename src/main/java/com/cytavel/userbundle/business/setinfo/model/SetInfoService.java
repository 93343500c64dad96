/*
 * Declares the Retrofit POST calls used by the account-settings screens. Each method sends one
 * action or request object as the JSON body and gets back a HiResponse wrapping the payload. Most
 * methods return an RxJava Observable, which the caller subscribes to. Every method except
 * getUserConfigsApollo carries @MustLogin.
 */
package com.cytavel.userbundle.business.setinfo.model;

import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.userbundle.business.autonym.result.model.api.AutonymResultAction;
import com.cytavel.userbundle.business.autonym.result.model.entity.AutonymResult;
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction;
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigsApolloPlusAction;
import com.cytavel.userbundle.business.setinfo.model.api.CheckSecurityPSWStatusAction;
import com.cytavel.userbundle.business.setinfo.model.api.SetHeadPhotoAction;
import com.cytavel.userbundle.business.setinfo.model.api.SetInfoConfigRequest;
import com.cytavel.userbundle.business.setinfo.model.entity.StudentCofigModel;
import com.cytavel.userbundle.business.setinfo.model.entity.UserConfigsApolloModel;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.support.MustLogin;

public interface SetInfoService {
    @POST
    @MustLogin
    Observable<HiResponse<Boolean>> checkSecurityPSWStatus(@Body CheckSecurityPSWStatusAction action);

    /**
     * Sends the same body as checkSecurityPSWStatus but returns a Retrofit Call, which the caller
     * runs with execute or enqueue instead of subscribing.
     */
    @POST
    @MustLogin
    Call<HiResponse<Boolean>> checkSecurityPSWStatusKt(@Body CheckSecurityPSWStatusAction action);


    @POST
    @MustLogin
    Observable<HiResponse<Object>> setPhoto(@Body SetHeadPhotoAction action);

    @POST
    @MustLogin
    Observable<HiResponse<AutonymResult>> checkAutonymResultRequest(@Body AutonymResultAction action);

    @POST
    @MustLogin
    Observable<HiResponse<String>> checkDirectModifyMobileSwitch(@Body UserConfigApolloAction action);

    @POST
    Observable<HiResponse<UserConfigsApolloModel>> getUserConfigsApollo(@Body UserConfigsApolloPlusAction action);

    @POST
    @MustLogin
    Observable<HiResponse<StudentCofigModel>> checkSetInfoConfig(@Body SetInfoConfigRequest action);
}
