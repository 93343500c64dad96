/*
 * Declares the Retrofit calls for the coupon sort rule. One posts a SortRuleGetRequest and returns
 * the rule as HiResponse<SortRuleBean>, and the other posts a SortRuleUpdateRequest and returns an
 * untyped HiResponse. Both are marked MustLogin and return Call objects that the caller must
 * execute or enqueue.
 */
package com.cytavel.userbundle.business.wallet.withhold.couponsort.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.wallet.withhold.couponsort.model.api.SortRuleGetRequest
import com.cytavel.userbundle.business.wallet.withhold.couponsort.model.api.SortRuleUpdateRequest
import com.cytavel.userbundle.business.wallet.withhold.couponsort.model.entity.SortRuleBean
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface SortRuleApi {
    /**
     * 排序规则获取
     */
    @MustLogin
    @POST
    fun getSortRule(
        @Body sortRuleGetRequest: SortRuleGetRequest
    ): Call<HiResponse<SortRuleBean>>

    /**
     * 修改排序规则
     */
    @MustLogin
    @POST
    fun updateSortRule(
        @Body sortRuleUpdateRequest: SortRuleUpdateRequest
    ): Call<HiResponse<Any>>

}
