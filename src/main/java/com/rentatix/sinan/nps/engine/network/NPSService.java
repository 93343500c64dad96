/*
 * Retrofit interface for the NPS survey calls: fetch a template, save answers and cancel. Each
 * call is a login-required POST with no path of its own, and each body class carries an
 * @ActionValue action name.
 */
package com.rentatix.sinan.nps.engine.network;

import com.cytavel.networking.http.core.HiResponse;
import com.rentatix.sinan.nps.engine.network.model.NPSTemplateInfo;
import com.rentatix.sinan.nps.engine.network.req.NPSCancelRequest;
import com.rentatix.sinan.nps.engine.network.req.NPSSaveDataRequest;
import com.rentatix.sinan.nps.engine.network.req.NPSTemplateRequest;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.support.MustLogin;

public interface NPSService {

    /**
     * Only this call has a typed body (NPSTemplateInfo); save and cancel return a raw HiResponse.
     */
    @POST
    @MustLogin
    Observable<HiResponse<NPSTemplateInfo>> getTemplate(@Body NPSTemplateRequest request);


    @POST
    @MustLogin
    Observable<HiResponse> saveData(@Body NPSSaveDataRequest request);

    @POST
    @MustLogin
    Observable<HiResponse> cancelData(@Body NPSCancelRequest request);

}
