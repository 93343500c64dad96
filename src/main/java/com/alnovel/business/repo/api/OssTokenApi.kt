package com.alnovel.business.repo.api

import com.cytavel.middle.securitycenter.net.request.VideoOSSRequest
import com.cytavel.middle.securitycenter.net.result.OSSTokenResult
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * OSS Token接口
 */
interface OssTokenApi {

    /**
     * 获取视频OSS上传Token
     */
    @POST
    @MustLogin
    fun requestOssToken(
        @Body request: VideoOSSRequest
    ): Call<HiResponse<OSSTokenResult>>
}
