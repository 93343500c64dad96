package com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.vip.refactory.api.VipApi
import com.cytavel.userbundle.business.vip.refactory.vipdetail.model.MissionScoreEntity
import com.cytavel.userbundle.business.vip.refactory.vipdetail.model.api.GrowthBillRequest
import kotlinx.coroutines.launch

/**
 * Each loadData asks for the next page of the growth-point bill and shows all records so far.
 */
class ScorePresenter(context: Context, private val view: ScoreContract.ScoreView) : BasePresenter2(context, view) {

    private val scores = ArrayList<MissionScoreEntity>()
    private var pageIndex = 1

    fun loadData() {
        coroutine.launch {
            val response = ServiceLocator.getService(VipApi::class.java).getGrowthBill(GrowthBillRequest(pageIndex, PAGE_SIZE))
                .awaitHiResponse(this@ScorePresenter)
            if (response.isSuccess) {
                pageIndex++
                scores.addAll(response.data?.list.orEmpty())
                view.showScores(ArrayList(scores))
                view.onLoadMoreFinished(response.data?.hasMore == true)
            }
        }
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
