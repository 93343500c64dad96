/*
 * Wraps the security center's remote endpoints for recording, sharing, emergency contacts and car
 * checks. Each method asks GatewayRouter2 for a Retrofit instance keyed by a BizTypeEnum value,
 * creates a SecurityCenterService proxy from it and calls one endpoint. Three plain functions
 * block on Retrofit's execute() and return the body or null, so they must run off the main thread.
 * The suspend functions await with awaitHiResponse, and some wrap the reply in ApiResult.result.
 * Beyond the single request, submitRecord also posts an EventBus refresh event, and
 * reportAudioRecords merges fragment end times and volume statistics before it sends.
 */
package com.cytavel.middle.securitycenter.net

import com.cytavel.gateway.GatewayRouter2
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.middle.securitycenter.audiorecord.AudioVolumeLookup
import com.cytavel.middle.securitycenter.db.AudioRecordEntity
import com.cytavel.middle.securitycenter.entity.CarCertResult
import com.cytavel.middle.securitycenter.entity.SCSafeGuaranteeRefreshEvent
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
import com.cytavel.middle.securitycenter.net.request.ReportAudioRecordEntity
import com.cytavel.middle.securitycenter.net.request.ReportAudioRecordRequest
import com.cytavel.middle.securitycenter.net.request.SCSendEmergencySMSRequest
import com.cytavel.middle.securitycenter.net.request.SafeGuaranteeRequest
import com.cytavel.middle.securitycenter.net.request.SaveCallPoliceRequest
import com.cytavel.middle.securitycenter.net.request.SecurityCenterMainRequest
import com.cytavel.middle.securitycenter.net.request.SubmitRecordRequest
import com.cytavel.middle.securitycenter.net.request.UpdateAutoShareRequest
import com.cytavel.middle.securitycenter.net.request.UpdateEmergencyRequest
import com.cytavel.middle.securitycenter.net.request.VideoOSSRequest
import com.cytavel.middle.securitycenter.net.result.ApiResult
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
import com.cytavel.networking.http.core.awaitHiResponse
import org.greenrobot.eventbus.EventBus

/**
 * Holds no state of its own: every method builds a fresh service proxy, so calls can run in any
 * order and from any number of callers.
 */
object SecurityNetApi {

    /**
     * 获取OSS上传Token
     * @return 获取OSS上传Token结果，请求不成功时为null
     */
    fun fetchOssUploadToken(): HiResponse<OSSTokenResult>? =
        (GatewayRouter2.getInstance().getRetrofit(BizTypeEnum.ECOTAXI.bizType)
            .create(SecurityCenterService::class.java).getOssUploadToken(OSSUploadTokenRequest()).execute()
            .takeIf { it.isSuccessful }?.body())

    /**
     * 获取音频配置
     */
    fun fetchAudioConfig(request: AudioConfigRequest): HiResponse<Map<String, String>>? =
        try {
            (GatewayRouter2.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType)
                .create(SecurityCenterService::class.java).getAudioConfig(request).execute()
                .takeIf { it.isSuccessful }?.body())
        } catch (e: Exception) {
            // Any exception from building or executing the call is printed and turned into null.
            // The caller therefore gets the same null for a thrown error, a non-2xx status or an
            // empty body. fetchOssUploadToken has no such catch, so exceptions from its execute()
            // reach its caller.
            e.printStackTrace();null
        }

    /**
     * 获取自动分享信息
     */
    suspend fun fetchAutoShareInfo(autoShareId: Int): ApiResult<AutoShareInfoResult> =
        ApiResult.result(
            GatewayRouter2.getInstance().getRetrofit(BizTypeEnum.ECOTAXI.bizType)
                .create(SecurityCenterService::class.java).getAutoShare(GetAutoShareRequest(autoShareId)).awaitHiResponse()
        )

    /**
     * 车辆核验
     */
    suspend fun checkCar(request: CarCheckRequest): HiResponse<CarCertResult> =
        GatewayRouter2.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType)
            .create(SecurityCenterService::class.java).checkCar(request).awaitHiResponse()

    /**
     * 获取TCP反馈
     */
    suspend fun submitTcpFeedback(request: GetTCPFeedbackRequest): HiResponse<Any> =
        GatewayRouter2.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType)
            .create(SecurityCenterService::class.java).getTcpFeedback(request).awaitHiResponse()

    /**
     * 发送紧急短信
     */
    suspend fun sendEmergencySms(request: SCSendEmergencySMSRequest): ApiResult<Any> =
        ApiResult.result(
            GatewayRouter2.getInstance().getRetrofit(BizTypeEnum.ECOTAXI.bizType)
                .create(SecurityCenterService::class.java).sendEmergencySms(request).awaitHiResponse()
        )

    /**
     * 获取安全保障信息
     */
    suspend fun fetchSafeGuarantee(request: SafeGuaranteeRequest): HiResponse<SafeGuaranteeResult> =
        GatewayRouter2.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType)
            .create(SecurityCenterService::class.java).getSafeGuarantee(request).awaitHiResponse()

    /**
     * 保存拨打报警电话
     */
    suspend fun saveCallPolice(request: SaveCallPoliceRequest): ApiResult<Any> =
        ApiResult.result(
            GatewayRouter2.getInstance().getRetrofit(BizTypeEnum.ECOTAXI.bizType)
                .create(SecurityCenterService::class.java).saveCallPolice(request).awaitHiResponse()
        )

    /**
     * 安全中心首页信息接口
     */
    suspend fun fetchSecurityCenterMain(request: SecurityCenterMainRequest): ApiResult<SecurityMainResult> =
        ApiResult.result(
            GatewayRouter2.getInstance().getRetrofit(BizTypeEnum.ECOTAXI.bizType)
                .create(SecurityCenterService::class.java).getSecurityCenterMain(request).awaitHiResponse()
        )

    /**
     * 提交录音记录，响应后发送安全保障刷新事件
     */
    suspend fun submitRecord(request: SubmitRecordRequest): ApiResult<Boolean> {
        // The request is awaited before the event below is posted, so listeners refresh only after
        // the server has replied.
        val response = GatewayRouter2.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType)
            .create(SecurityCenterService::class.java).submitRecord(request).awaitHiResponse()
        // This line runs only if the await returned without throwing. It posts whatever the
        // response contains, so the safeguard view is told to refresh even when the reply reports
        // a failure.
        EventBus.getDefault().post(SCSafeGuaranteeRefreshEvent())
        // Wraps the reply only after the event is posted, so the event never depends on how
        // ApiResult interprets the response.
        return ApiResult.result(response)
    }

    /**
     * 更新自动分享设置
     */
    suspend fun updateAutoShare(request: UpdateAutoShareRequest): ApiResult<Any> =
        ApiResult.result(
            GatewayRouter2.getInstance().getRetrofit(BizTypeEnum.ECOTAXI.bizType)
                .create(SecurityCenterService::class.java).updateAutoShare(request).awaitHiResponse()
        )

    /**
     * 录音授权
     */
    suspend fun authorizeRecord(
        sceneNo: String,
        userType: String
    ): HiResponse<RecordAuthResult> =
        RecordAuthorizeRequest().apply {
            // The two arguments are copied onto a new request object, and let hands that object to
            // the call. No other fields are set here.
            this.sceneNo = sceneNo
            this.userType = userType
        }.let {
            GatewayRouter2.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType)
                .create(SecurityCenterService::class.java).authorizeRecord(it).awaitHiResponse()
        }

    /**
     * 修改紧急联系人
     */
    suspend fun updateEmergencyContacts(
        contacts: String
    ): ApiResult<Any> =
        UpdateEmergencyRequest().apply {
            // The contacts string is passed through as is. No parsing or validation happens in
            // this method.
            this.contacts = contacts
        }.let {
            // The reply is wrapped in ApiResult, unlike authorizeRecord, which returns the raw
            // HiResponse.
            ApiResult.result(
                GatewayRouter2.getInstance().getRetrofit(BizTypeEnum.ECOTAXI.bizType)
                    .create(SecurityCenterService::class.java).updateEmergency(it).awaitHiResponse()
            )
        }

    /**
     * 上报录音记录
     * 同一订单同一次录音的结束时间取其各片段结束时间的最大值
     */
    suspend fun reportAudioRecords(recordList: List<AudioRecordEntity>): HiResponse<ReportAudioRecordResult> {
        // First pass. The key "orderId_recordStartTime" identifies one recording. The value is the
        // latest end (splitStartTime + duration) among that recording's fragments. Example:
        // fragments of order A starting at 1000, one with splitStartTime 1000 and duration 60000
        // and one with splitStartTime 61000 and duration 60000, give "A_1000" → 121000.
        val recordItems: MutableMap<String, Long> = mutableMapOf()
        recordList.forEach {
            val itemKey = "${it.orderId}_${it.recordStartTime}"
            // A missing key is treated as 0. A recording whose fragments all end at or before 0
            // therefore never gets an entry, and its recordEndTime below becomes null.
            val endTime = recordItems[itemKey] ?: 0L
            // Only a strictly later end replaces the stored one. Duplicate fragments with equal
            // ends leave the map unchanged.
            if (it.splitStartTime + it.duration > endTime) {
                recordItems[itemKey] = it.splitStartTime + it.duration
            }
        }
        // Second pass. It runs only after the map is complete, so every fragment gets its
        // recording's final maximum rather than a running value. Output order matches recordList.
        return recordList.map {
            ReportAudioRecordEntity().apply {
                ossPath = it.ossPath
                ossResult = it.ossResult
                recordStartTime = it.recordStartTime
                // All fragments of one recording share this end time, while the split fields below
                // keep each fragment's own range.
                recordEndTime = recordItems["${it.orderId}_${it.recordStartTime}"]
                orderGuid = it.orderId
                orderStatus = it.orderStatus
                role = it.roleType
                splitRecordStartTime = it.splitStartTime
                // Uses the same sum as the first pass, so this value never exceeds that fragment's
                // recordEndTime.
                splitRecordEndTime = it.splitStartTime + it.duration
                // Volume statistics come from AudioVolumeLookup by order, fragment index and local
                // path. If the lookup returns null, the min, max and average all stay null.
                decibelMin = AudioVolumeLookup.getAudioVolumeItem(it.orderId, it.fragmentIndex, it.path)?.decibelMin
                decibelMax = AudioVolumeLookup.getAudioVolumeItem(it.orderId, it.fragmentIndex, it.path)?.decibelMax
                decibelAvg = AudioVolumeLookup.getAudioVolumeItem(it.orderId, it.fragmentIndex, it.path)?.decibelAvg
            }
        }.let {
            // The whole list goes out in one request under the HITCH business type. An empty
            // recordList still sends a request with an empty list.
            GatewayRouter2.getInstance().getRetrofit(BizTypeEnum.HITCH.bizType)
                .create(SecurityCenterService::class.java).reportAudioRecord(ReportAudioRecordRequest(it)).awaitHiResponse()
        }
    }

    /**
     * 查询紧急联系人
     */
    suspend fun fetchEmergencyContact(): ApiResult<String> =
        EmergencyContactRequest().let {
            // No caller input is needed: a default request is sent and the reply is wrapped in
            // ApiResult.
            ApiResult.result(
                GatewayRouter2.getInstance().getRetrofit(BizTypeEnum.ECOTAXI.bizType)
                    .create(SecurityCenterService::class.java).getEmergencyContact(it).awaitHiResponse()
            )
        }

    /**
     * 获取录像OSS上传Token
     */
    fun fetchVideoOssToken(): HiResponse<OSSTokenResult>? = try {
        // Same blocking pattern as fetchOssUploadToken but under the PLATFORM business type, with
        // exceptions printed and returned as null instead of thrown.
        GatewayRouter2.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType)
            .create(SecurityCenterService::class.java).getVideoOssToken(VideoOSSRequest()).execute()
            .takeIf { it.isSuccessful }?.body()
    } catch (e: Exception) {
        // Prints the exception and returns null, so a failure here looks the same as a non-2xx
        // reply or an empty body.
        e.printStackTrace();null
    }

    /**
     * 获取乘客最新行程
     */
    suspend fun fetchLatestPaxJourney(driverId: Int): ApiResult<LatestPaxJourney> =
        ApiResult.result(
            GatewayRouter2.getInstance().getRetrofit(BizTypeEnum.ECOTAXI.bizType)
                .create(SecurityCenterService::class.java).getLatestPaxJourney(GetLatestPaxJourneyRequest(driverId)).awaitHiResponse()
        )

    /**
     * 确认是否可以开启
     */
    suspend fun confirmCanOpen(sceneNo: String): HiResponse<Boolean> =
        ConfirmCanOpenRequest(sceneNo).let {
            // The reply is returned unwrapped as HiResponse, so the caller checks the Boolean
            // itself rather than through ApiResult.
            GatewayRouter2.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType)
                .create(SecurityCenterService::class.java).confirmCanOpen(it).awaitHiResponse()
        }

    /**
     * 查询录音状态
     */
    suspend fun fetchRecordStatus(): HiResponse<GetRecordStatusResult> =
        GetRecordStatusRequest().let {
            // A default-constructed request is sent, and the reply comes back unwrapped.
            GatewayRouter2.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType)
                .create(SecurityCenterService::class.java).getRecordStatus(it).awaitHiResponse()
        }

    /**
     * 按司机查询声音状态
     */
    suspend fun fetchSoundStatus(): HiResponse<GetSoundStatusByDriverIdResult> =
        GetSoundStatusByDriverIdRequest().let {
            // Like fetchRecordStatus, this takes no argument, so no driver id is passed from here
            // into the request.
            GatewayRouter2.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType)
                .create(SecurityCenterService::class.java).getSoundStatusByDriverId(it).awaitHiResponse()
        }
}
