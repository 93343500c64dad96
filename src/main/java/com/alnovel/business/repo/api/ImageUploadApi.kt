package com.alnovel.business.repo.api

import com.cytavel.networking.http.core.HiResponse
import com.alnovel.business.repo.model.image.ImageUploadReq
import com.alnovel.business.repo.model.image.ImageUploadRes
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * 图片上传接口
 */
interface ImageUploadApi {

    /**
     * 上传图片 图片上传
     */
    @POST
    @MustLogin
    fun uploadImage(
        @Body imageUploadReq: ImageUploadReq
    ): Call<HiResponse<ImageUploadRes>>

}
