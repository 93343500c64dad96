/*
 * Declares Retrofit POST endpoints for real-name verification: submitting personal data, reading
 * the result and intercept info, authorizing, checking rename, and reading or setting
 * certificates. The first four return RxJava Observables for chained streams; the rest return
 * Calls that the caller runs.
 */
package com.cytavel.userbundle.business.autonym

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.autonym.person.model.api.AutonymPersonAction
import com.cytavel.userbundle.business.autonym.result.model.api.AutonymResultAction
import com.cytavel.userbundle.business.autonym.result.model.entity.AutonymResult
import com.cytavel.userbundle.business.autonym.status.model.api.AutonymCanRenameAction
import com.cytavel.userbundle.business.autonym.status.model.api.AutonymGetCertificateAction
import com.cytavel.userbundle.business.autonym.status.model.api.AutonymInterceptAction
import com.cytavel.userbundle.business.autonym.status.model.api.AutonymSetCertificateAction
import com.cytavel.userbundle.business.autonym.status.model.api.CertificateInfo
import com.cytavel.userbundle.business.autonym.status.model.api.InterceptIdCardInfo
import com.cytavel.userbundle.business.autonym.system.model.api.AutonymAuthAction
import com.cytavel.userbundle.business.login.model.entity.AuthInfo
import io.reactivex.Observable
import java.util.ArrayList
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface AutonymApi {
    @POST
    @MustLogin
    fun submitPersonInfo(@Body req: AutonymPersonAction?): Observable<HiResponse<Any?>?>?

    @POST
    @MustLogin
    fun getAutonymResult(@Body req: AutonymResultAction?): Observable<HiResponse<AutonymResult?>?>?

    @POST
    @MustLogin
    fun getInterceptInfo(@Body req: AutonymInterceptAction?): Observable<HiResponse<InterceptIdCardInfo?>?>?

    @POST
    @MustLogin
    fun authAutonym(@Body req: AutonymAuthAction?): Observable<HiResponse<AuthInfo?>?>?

    @POST
    @MustLogin
    fun checkCanRename(@Body req: AutonymCanRenameAction): Call<HiResponse<Any?>>

    /**
     * From here on the request and Call types are non-null, unlike the earlier nullable Observable
     * methods. The response data is the full certificate list.
     */
    @POST
    @MustLogin
    fun getCertificates(@Body req: AutonymGetCertificateAction): Call<HiResponse<ArrayList<CertificateInfo>>>

    /**
     * Only the HiResponse itself may be null here; the request and the Call are non-null.
     */
    @POST
    @MustLogin
    fun setCertificate(@Body req: AutonymSetCertificateAction): Call<HiResponse<Any?>?>

    /**
     * Takes the same request and returns the same AuthInfo response as authAutonym, but as a Call
     * for callers that do not use RxJava.
     */
    @POST
    @MustLogin
    fun authAutonymCall(@Body req: AutonymAuthAction?): Call<HiResponse<AuthInfo?>?>?

}
