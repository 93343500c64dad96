package com.cytavel.middle.securitycenter.net

import com.cytavel.middle.securitycenter.entity.CarCertResult
import com.cytavel.middle.securitycenter.net.request.AudioConfigRequest
import com.cytavel.middle.securitycenter.net.request.CarCheckRequest
import com.cytavel.middle.securitycenter.net.request.ConfirmCanOpenRequest
import com.cytavel.middle.securitycenter.net.request.EmergencyContactRequest
import com.cytavel.middle.securitycenter.net.request.GetAutoShareRequest
import com.cytavel.middle.securitycenter.net.request.GetLatestPaxJourneyRequest
import com.cytavel.middle.securitycenter.net.request.GetRecordStatusRequest
import com.cytavel.middle.securitycenter.net.request.GetSoundStatusByDriverIdRequest
import com.cytavel.middle.securitycenter.net.request.GetTCPFeedbackRequest
import com.cytavel.middle.securitycenter.net.request.OSSUploadTokenRequest
import com.cytavel.middle.securitycenter.net.request.RecordAuthorizeRequest
import com.cytavel.middle.securitycenter.net.request.ReportAudioRecordRequest
import com.cytavel.middle.securitycenter.net.request.SCSendEmergencySMSRequest
import com.cytavel.middle.securitycenter.net.request.SafeGuaranteeRequest
import com.cytavel.middle.securitycenter.net.request.SaveCallPoliceRequest
import com.cytavel.middle.securitycenter.net.request.SecurityCenterMainRequest
import com.cytavel.middle.securitycenter.net.request.SubmitRecordRequest
import com.cytavel.middle.securitycenter.net.request.UpdateAutoShareRequest
import com.cytavel.middle.securitycenter.net.request.UpdateEmergencyRequest
import com.cytavel.middle.securitycenter.net.request.VideoOSSRequest
import com.cytavel.middle.securitycenter.net.result.AutoShareInfoResult
import com.cytavel.middle.securitycenter.net.result.GetRecordStatusResult
import com.cytavel.middle.securitycenter.net.result.GetSoundStatusByDriverIdResult
import com.cytavel.middle.securitycenter.net.result.LatestPaxJourney
import com.cytavel.middle.securitycenter.net.result.OSSTokenResult
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult
import com.cytavel.middle.securitycenter.net.result.ReportAudioRecordResult
import com.cytavel.middle.securitycenter.net.result.SafeGuaranteeResult
import com.cytavel.middle.securitycenter.net.result.SecurityMainResult
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The security centre's gateway calls; each request names its action, the gateway route is
 * picked by SecurityNetApi.
 */
interface SecurityCenterService {
    @POST
    fun getOssUploadToken(@Body request: OSSUploadTokenRequest): Call<HiResponse<OSSTokenResult>>

    @POST
    fun getAudioConfig(@Body request: AudioConfigRequest): Call<HiResponse<Map<String, String>>>

    @POST
    fun getAutoShare(@Body request: GetAutoShareRequest): Call<HiResponse<AutoShareInfoResult>>

    @POST
    fun checkCar(@Body request: CarCheckRequest): Call<HiResponse<CarCertResult>>

    @POST
    fun getTcpFeedback(@Body request: GetTCPFeedbackRequest): Call<HiResponse<Any>>

    @POST
    fun sendEmergencySms(@Body request: SCSendEmergencySMSRequest): Call<HiResponse<Any>>

    @POST
    fun getSafeGuarantee(@Body request: SafeGuaranteeRequest): Call<HiResponse<SafeGuaranteeResult>>

    @POST
    fun saveCallPolice(@Body request: SaveCallPoliceRequest): Call<HiResponse<Any>>

    @POST
    fun getSecurityCenterMain(@Body request: SecurityCenterMainRequest): Call<HiResponse<SecurityMainResult>>

    @POST
    fun submitRecord(@Body request: SubmitRecordRequest): Call<HiResponse<Boolean>>

    @POST
    fun updateAutoShare(@Body request: UpdateAutoShareRequest): Call<HiResponse<Any>>

    @POST
    fun authorizeRecord(@Body request: RecordAuthorizeRequest): Call<HiResponse<RecordAuthResult>>

    @POST
    fun updateEmergency(@Body request: UpdateEmergencyRequest): Call<HiResponse<Any>>

    @POST
    fun reportAudioRecord(@Body request: ReportAudioRecordRequest): Call<HiResponse<ReportAudioRecordResult>>

    @POST
    fun getEmergencyContact(@Body request: EmergencyContactRequest): Call<HiResponse<String>>

    @POST
    fun getVideoOssToken(@Body request: VideoOSSRequest): Call<HiResponse<OSSTokenResult>>

    @POST
    fun getLatestPaxJourney(@Body request: GetLatestPaxJourneyRequest): Call<HiResponse<LatestPaxJourney>>

    @POST
    fun confirmCanOpen(@Body request: ConfirmCanOpenRequest): Call<HiResponse<Boolean>>

    @POST
    fun getRecordStatus(@Body request: GetRecordStatusRequest): Call<HiResponse<GetRecordStatusResult>>

    @POST
    fun getSoundStatusByDriverId(@Body request: GetSoundStatusByDriverIdRequest): Call<HiResponse<GetSoundStatusByDriverIdResult>>
}
