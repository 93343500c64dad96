/*
 * Declares the login module's HTTP calls as a Retrofit interface: every method is a POST whose
 * single @Body action object is serialized as the request body, and every reply is parsed as a
 * HiResponse envelope with a typed payload. Methods returning Call send nothing until the caller
 * runs execute or enqueue, and each Call instance can run only once. Methods returning Observable
 * send the request when subscribed, and need an RxJava call adapter on the Retrofit instance that
 * builds this interface. Several endpoints exist in both forms over the same action type, so
 * callers can choose callback or reactive use.
 */
package com.cytavel.userbundle.business.login.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.user.service.services.account.userinfo.model.entity.AccountAuthInfo
import com.cytavel.userbundle.business.changemobile.model.api.ChangeMobileValidAction
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model.AccountDesensitizationInfo
import com.cytavel.userbundle.business.login.model.api.AppCheckToken
import com.cytavel.userbundle.business.login.model.api.AuthAction
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.model.api.CheckIDCardInfoMatchAction
import com.cytavel.userbundle.business.login.model.api.CheckWeChatSMSAction
import com.cytavel.userbundle.business.login.model.api.ContinueLoginAction
import com.cytavel.userbundle.business.login.model.api.EntityVerifyLoginRequest
import com.cytavel.userbundle.business.login.model.api.GetUserFaceAuthInfoAction
import com.cytavel.userbundle.business.login.model.api.ImageCaptchaAction
import com.cytavel.userbundle.business.login.model.api.LoginAction
import com.cytavel.userbundle.business.login.model.api.LoginAuthAction
import com.cytavel.userbundle.business.login.model.api.QuickLoginRequest
import com.cytavel.userbundle.business.login.model.api.RebindMobileAction
import com.cytavel.userbundle.business.login.model.api.RebuildAccountAction
import com.cytavel.userbundle.business.login.model.api.SendCodeV3Request
import com.cytavel.userbundle.business.login.model.api.SlideCaptchaRequest
import com.cytavel.userbundle.business.login.model.api.UserAuthVerificationAction
import com.cytavel.userbundle.business.login.model.api.UserDesensitizationAction
import com.cytavel.userbundle.business.login.model.api.UserDesensitizationByPhoneAction
import com.cytavel.userbundle.business.login.model.api.VoiceVerificationCodeAction
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.entity.AppCheckTokenResult
import com.cytavel.userbundle.business.login.model.entity.AuthInfo
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.login.model.entity.LoginFaceAuthInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.SendCodeV3ResultInfo
import com.cytavel.userbundle.business.login.model.entity.SwipeCaptchaInfo
import com.cytavel.userbundle.business.login.model.entity.UserAuthVerificationInfo
import com.cytavel.userbundle.business.login.model.entity.WeChatSMSResult

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface LoginApi {
    /**
     * quickLogin, login, weChatLogin, rebindMobile, rebuildAccount, continueLogin,
     * verifyEntityLogin and both login-auth calls all parse the payload as LoginInfo, so one
     * result handler can serve every path that ends in a signed-in session.
     */
    @POST
    fun quickLogin(@Body action: QuickLoginRequest): Call<HiResponse<LoginInfo>>
    @POST
    fun login(@Body action: LoginAction): Call<HiResponse<LoginInfo>>
    @POST
    fun weChatLogin(@Body action: WeChatLoginAction): Call<HiResponse<LoginInfo>>
    @POST
    fun sendCodeV3(@Body action: SendCodeV3Request): Call<HiResponse<SendCodeV3ResultInfo>>
    /**
     * The payload type, WeChatSMSResult, differs from the LoginInfo that weChatLogin returns, so
     * this check does not itself complete a login.
     */
    @POST
    fun checkWeChatSms(@Body action: CheckWeChatSMSAction): Call<HiResponse<WeChatSMSResult>>
    @POST
    fun rebindMobile(@Body action: RebindMobileAction): Call<HiResponse<LoginInfo>>
    @POST
    fun rebuildAccount(@Body action: RebuildAccountAction): Call<HiResponse<LoginInfo>>
    @POST
    fun continueLogin(@Body action: ContinueLoginAction): Call<HiResponse<LoginInfo>>
    /**
     * The payload is typed Any?, so callers can rely only on the HiResponse envelope. The same
     * holds for validateChangeMobile and both voice verification code calls.
     */
    @POST
    fun checkIdCardInfoMatch(@Body action: CheckIDCardInfoMatchAction): Call<HiResponse<Any?>>
    @POST
    fun getFaceAuthInfo(@Body action: GetUserFaceAuthInfoAction): Call<HiResponse<LoginFaceAuthInfo>>
    @POST
    fun verifyEntityLogin(@Body action: EntityVerifyLoginRequest): Call<HiResponse<LoginInfo>>
    /**
     * Both desensitized-user lookups parse a list of AccountDesensitizationInfo and differ only in
     * the request type, so their results can be shown by the same code.
     */
    @POST
    fun getDesensitizedUsers(@Body action: UserDesensitizationAction): Call<HiResponse<List<AccountDesensitizationInfo>>>
    @POST
    fun getDesensitizedUsersByPhone(@Body action: UserDesensitizationByPhoneAction): Call<HiResponse<List<AccountDesensitizationInfo>>>
    @POST
    fun slideCaptcha(@Body action: SlideCaptchaRequest): Call<HiResponse<SwipeCaptchaInfo>>
    @POST
    fun callAuth(@Body action: AuthAction): Call<HiResponse<AuthInfo>>
    /**
     * callCaptcha and callImageCaptcha take different action types but share the CaptchaInfo
     * payload. slideCaptcha instead returns SwipeCaptchaInfo.
     */
    @POST
    fun callCaptcha(@Body action: CaptchaAction): Call<HiResponse<CaptchaInfo>>
    @POST
    fun callImageCaptcha(@Body action: ImageCaptchaAction): Call<HiResponse<CaptchaInfo>>
    /**
     * Reactive twin of callCaptcha with the same action and payload. The request is sent per
     * subscription, so subscribing twice posts twice.
     */
    @POST
    fun observeCaptcha(@Body action: CaptchaAction): Observable<HiResponse<CaptchaInfo>>
    @POST
    fun observeAuth(@Body action: AuthAction): Observable<HiResponse<AuthInfo>>
    /**
     * This call takes the same AuthAction type as observeAuth but parses the payload as
     * AccountAuthInfo from the user service model instead of AuthInfo, so the two results are not
     * interchangeable.
     */
    @POST
    fun observeAccountAuth(@Body action: AuthAction): Observable<HiResponse<AccountAuthInfo>>
    @POST
    fun observeImageCaptcha(@Body action: ImageCaptchaAction): Observable<HiResponse<CaptchaInfo>>
    @POST
    fun callLoginAuth(@Body action: LoginAuthAction): Call<HiResponse<LoginInfo>>
    @POST
    fun observeLoginAuth(@Body action: LoginAuthAction): Observable<HiResponse<LoginInfo>>
    @POST
    fun validateChangeMobile(@Body action: ChangeMobileValidAction): Call<HiResponse<Any?>>
    @POST
    fun observeVoiceVerificationCode(@Body action: VoiceVerificationCodeAction): Observable<HiResponse<Any?>>
    @POST
    fun callVoiceVerificationCode(@Body action: VoiceVerificationCodeAction): Call<HiResponse<Any?>>
    /**
     * The payload is declared as ArrayList of ProblemInfo rather than List, so callers receive a
     * concrete mutable list.
     */
    @POST
    fun fetchUserConfigProblems(@Body action: UserConfigApolloAction): Call<HiResponse<ArrayList<ProblemInfo>>>
    @POST
    fun verifyUserAuth(@Body action: UserAuthVerificationAction): Call<HiResponse<UserAuthVerificationInfo>>
    @POST
    fun checkAppToken(@Body action: AppCheckToken): Call<HiResponse<AppCheckTokenResult>>
}
