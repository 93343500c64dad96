/*
 * Exposes each face-auth endpoint call as a suspend function that awaits the Retrofit Call and
 * returns its HiResponse. Every call uses the platform endpoint except fetchAuthCallback, which
 * goes through the hitch gateway. fetchAuthCallbackOrThrow sends the same callback request through
 * the platform gateway, but awaits it with awaitHiResponseDirect. Only the two callback functions
 * accept an ApiCallbackTarget, and each forwards it to the await helper.
 */
package com.cytavel.facebundle.api.repository

import com.cytavel.facebundle.api.FaceAuthApiProvider
import com.cytavel.facebundle.model.AuthAgreementResp
import com.cytavel.facebundle.model.AuthAgreementSubmitResp
import com.cytavel.facebundle.model.AuthAppAntInitResp
import com.cytavel.facebundle.model.AuthAppVolcInitResp
import com.cytavel.facebundle.model.AuthCallbackData
import com.cytavel.facebundle.model.AuthProcessResp
import com.cytavel.facebundle.model.api.AuthAgreementRequest
import com.cytavel.facebundle.model.api.AuthAppAntInitRequest
import com.cytavel.facebundle.model.api.AuthAppVolcInitRequest
import com.cytavel.facebundle.model.api.AuthCallbackRequest
import com.cytavel.facebundle.model.api.AuthProcessRequest
import com.cytavel.facebundle.model.api.SubmitAgreementRequest
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.ApiCallbackTarget
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.awaitHiResponseDirect

object FaceAuthRepository {

    /**
     * A fresh endpoint proxy is requested from the provider on every call. The Call is then handed
     * to the top-level awaitHiResponse, which suspends until a result arrives.
     */
    suspend fun fetchAuthAgreement(request: AuthAgreementRequest): HiResponse<AuthAgreementResp> {
        return awaitHiResponse(FaceAuthApiProvider.getPlatformEndpoint().postAuthAgreement(request))
    }

    suspend fun initAntAuthApp(request: AuthAppAntInitRequest): HiResponse<AuthAppAntInitResp> {
        return awaitHiResponse(FaceAuthApiProvider.getPlatformEndpoint().postAntInit(request))
    }

    suspend fun initVolcAuthApp(request: AuthAppVolcInitRequest): HiResponse<AuthAppVolcInitResp> {
        return awaitHiResponse(FaceAuthApiProvider.getPlatformEndpoint().postVolcInit(request))
    }

    /**
     * The target defaults to null and is passed unchanged to the extension form of
     * awaitHiResponse.
     */
    suspend fun fetchAuthCallback(
        request: AuthCallbackRequest,
        target: ApiCallbackTarget? = null,
    ): HiResponse<AuthCallbackData> {
        // This is the only call routed through the hitch Retrofit; the same request in
        // fetchAuthCallbackOrThrow uses the platform one.
        return FaceAuthApiProvider.getHitchEndpoint().postAuthCallback(request).awaitHiResponse(target)
    }

    suspend fun fetchAuthProcess(request: AuthProcessRequest): HiResponse<AuthProcessResp> {
        return awaitHiResponse(FaceAuthApiProvider.getPlatformEndpoint().postAuthProcess(request))
    }

    suspend fun submitAgreement(request: SubmitAgreementRequest): HiResponse<AuthAgreementSubmitResp> {
        return awaitHiResponse(FaceAuthApiProvider.getPlatformEndpoint().postSubmitAgreement(request))
    }

    /**
     * 通过平台网关请求授权回调，失败时抛出异常。
     */
    @Throws(Exception::class)
    suspend fun fetchAuthCallbackOrThrow(
        request: AuthCallbackRequest,
        target: ApiCallbackTarget? = null,
    ): HiResponse<AuthCallbackData> {
        // The four false values are positional flags of awaitHiResponseDirect. Check its parameter
        // order before changing any of them.
        return FaceAuthApiProvider.getPlatformEndpoint().postAuthCallback(request).awaitHiResponseDirect(target, false, false, false, false)
    }
}
