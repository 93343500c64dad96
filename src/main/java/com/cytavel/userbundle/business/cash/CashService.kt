package com.cytavel.userbundle.business.cash

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.cash.model.WithdrawSuccessInfo
import com.cytavel.userbundle.business.cash.model.api.WithdrawSubmitAction
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Balance withdrawal ("user.account.withdraw").
 */
interface CashService {

    @MustLogin
    @POST
    fun submitWithdraw(@Body action: WithdrawSubmitAction): Call<HiResponse<WithdrawSuccessInfo>>
}
