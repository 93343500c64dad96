package com.cytavel.userbundle.business.userinfoverify.idcardverify

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.userinfoverify.idcardverify.model.api.CheckIdCardAction
import com.cytavel.userbundle.business.userinfoverify.idcardverify.model.entity.CheckIdCardInfo
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Whether an entered id number matches the account (isMatch "T" or "N").
 */
interface CheckIdCardService {
    @POST
    @MustLogin
    fun checkIdCard(@Body action: CheckIdCardAction): Observable<HiResponse<CheckIdCardInfo>>
}
