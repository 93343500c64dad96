/*
 * Declares fifteen POST endpoints for the base client, each taking one action object as the
 * request body and returning a HiResponse wrapping that endpoint's result type. ServiceProvider2
 * creates the single implementation lazily from the Retrofit built for ClientTypeEnums.SK_BASE, so
 * every call here goes through that client's configuration. Because every method is a suspend
 * function, callers must invoke them from a coroutine, and the request runs when the call is made
 * rather than returning a Call to schedule later.
 */
package com.hello.skrecharge.business.common.model.service

import com.hello.skrecharge.business.common.model.api.SKAuthEventAction
import com.hello.skrecharge.business.common.model.api.SKChangeAvatarAction
import com.hello.skrecharge.business.common.model.api.SKCheckCreditDataAction
import com.hello.skrecharge.business.common.model.api.SKGeneralAgreementAction
import com.hello.skrecharge.business.common.model.api.SKGoodsSaleListAction
import com.hello.skrecharge.business.common.model.api.SKHomepageConfigAction
import com.hello.skrecharge.business.common.model.api.SKLaunchAction
import com.hello.skrecharge.business.common.model.api.SKLoginByDsAction
import com.hello.skrecharge.business.common.model.api.SKOrderApplyAction
import com.hello.skrecharge.business.common.model.api.SKOrderCloseAction
import com.hello.skrecharge.business.common.model.api.SKOssPolicyUserAction
import com.hello.skrecharge.business.common.model.api.SKPhoneCheckAction
import com.hello.skrecharge.business.common.model.api.SKRecordLaunchAgreementAction
import com.hello.skrecharge.business.common.model.api.SKReturnEventAction
import com.hello.skrecharge.business.common.model.api.SKSendSmsForDsAction
import com.hello.skrecharge.business.common.model.entity.SKCreditUpdateStatus
import com.hello.skrecharge.business.common.model.entity.SKGoodsSaleListData
import com.hello.skrecharge.business.common.model.entity.SKHomepageConfigData
import com.hello.skrecharge.business.common.model.entity.SKLaunchData
import com.hello.skrecharge.business.common.model.entity.SKLoginByDsData
import com.hello.skrecharge.business.common.model.entity.SKOrderApplyData
import com.hello.skrecharge.business.common.model.entity.SKOssPolicyUserData
import com.hello.skrecharge.business.common.model.entity.SKPhoneInfoResult
import com.hello.skrecharge.business.common.model.entity.SKSendSmsForDsResult
import com.hello.skrecharge.business.common.model.entity.SKUserAvatarData
import com.cytavel.networking.http.core.HiResponse
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit generates the implementation. For a suspend method it sends the request and returns the
 * converted body directly, and an HTTP error status surfaces as a thrown exception instead of a
 * returned value. Both the HiResponse and its payload type are nullable, so callers check each
 * level before using the data.
 */
interface BaseService {

    /**
     * Result types vary by endpoint. postAuthEvent and returnEvent carry a String,
     * generalAgreement and recordLaunchAgreement carry a Boolean, and orderClose carries Any?, so
     * its payload has no fixed shape and callers should rely only on the wrapper. The remaining
     * methods map to a dedicated entity class such as SKUserAvatarData for changeAvatar.
     */
    @POST
    suspend fun postAuthEvent(@Body action: SKAuthEventAction?): HiResponse<String?>?

    @POST
    suspend fun changeAvatar(@Body action: SKChangeAvatarAction?): HiResponse<SKUserAvatarData?>?

    @POST
    suspend fun checkCreditData(@Body action: SKCheckCreditDataAction?): HiResponse<SKCreditUpdateStatus?>?

    @POST
    suspend fun generalAgreement(@Body action: SKGeneralAgreementAction?): HiResponse<Boolean?>?

    @POST
    suspend fun goodsSaleList(@Body action: SKGoodsSaleListAction?): HiResponse<SKGoodsSaleListData?>?

    @POST
    suspend fun homepageConfig(@Body action: SKHomepageConfigAction?): HiResponse<SKHomepageConfigData?>?

    @POST
    suspend fun launch(@Body action: SKLaunchAction?): HiResponse<SKLaunchData?>?

    @POST
    suspend fun loginByDs(@Body action: SKLoginByDsAction?): HiResponse<SKLoginByDsData?>?

    @POST
    suspend fun orderApply(@Body action: SKOrderApplyAction?): HiResponse<SKOrderApplyData?>?

    @POST
    suspend fun orderClose(@Body action: SKOrderCloseAction?): HiResponse<Any?>?

    @POST
    suspend fun ossPolicyUser(@Body action: SKOssPolicyUserAction?): HiResponse<SKOssPolicyUserData?>?

    @POST
    suspend fun phoneCheck(@Body action: SKPhoneCheckAction?): HiResponse<SKPhoneInfoResult?>?

    @POST
    suspend fun recordLaunchAgreement(@Body action: SKRecordLaunchAgreementAction?): HiResponse<Boolean?>?

    @POST
    suspend fun returnEvent(@Body action: SKReturnEventAction?): HiResponse<String?>?

    @POST
    suspend fun sendSmsForDs(@Body action: SKSendSmsForDsAction?): HiResponse<SKSendSmsForDsResult?>?

}
