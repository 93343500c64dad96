/*
 * Loads and saves sort rules through SortRuleApi from coroutines. getSortRuleBean publishes a
 * successful result to sortRuleLiveData for observers. upDateSortRule returns success as a Boolean
 * to its caller.
 */
package com.cytavel.userbundle.business.wallet.withhold.couponsort.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.wallet.withhold.couponsort.api.SortRuleApi
import com.cytavel.userbundle.business.wallet.withhold.couponsort.model.api.SortRuleGetRequest
import com.cytavel.userbundle.business.wallet.withhold.couponsort.model.api.SortRuleUpdateRequest
import com.cytavel.userbundle.business.wallet.withhold.couponsort.model.entity.SortRuleBean

class SortRuleViewModel : ViewModel() {

    val sortRuleLiveData: MutableLiveData<SortRuleBean> = MutableLiveData<SortRuleBean>()

    suspend fun getSortRuleBean() {
        val response = ServiceLocator.factory.create(SortRuleApi::class.java)
            .getSortRule(SortRuleGetRequest())
            .awaitHiResponse()

        if (response.isSuccess) {
            // Setting value directly requires the coroutine to resume on the main thread. A failed
            // response leaves the previous value in place.
            sortRuleLiveData.value = response.data
        }
    }

    /**
     * Sends the follow flag together with the rule ids in the order given, and returns false when
     * the response is unsuccessful.
     */
    suspend fun upDateSortRule(isFollow: Boolean, ruleIdList: List<Int>): Boolean{
        val response = ServiceLocator.factory.create(SortRuleApi::class.java)
            .updateSortRule(SortRuleUpdateRequest(isFollow,ruleIdList))
            .awaitHiResponse()

        return response.isSuccess
    }
}
