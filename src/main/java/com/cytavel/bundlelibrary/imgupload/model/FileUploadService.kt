package com.cytavel.bundlelibrary.imgupload.model

import com.cytavel.bundlelibrary.imgupload.model.api.FileUploadRequest
import com.cytavel.bundlelibrary.imgupload.model.entity.FileUploadResult
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Uploads a compressed image ("user.account.upload"); the result carries the stored image's url.
 */
interface FileUploadService {
    @POST
    @MustLogin
    fun uploadFile(@Body request: FileUploadRequest): Observable<HiResponse<FileUploadResult>>
}
