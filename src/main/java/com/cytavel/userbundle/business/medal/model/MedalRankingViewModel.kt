package com.cytavel.userbundle.business.medal.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.networking.http.core.callback.ApiResultObserver
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.medal.api.MedalApi
import com.cytavel.userbundle.business.medal.model.api.MedalRankingInfoRequest
import com.cytavel.userbundle.business.medal.model.api.MedalRankingListRequest
import com.cytavel.userbundle.business.medal.model.entity.MedalRankingInfo
import com.cytavel.userbundle.business.medal.model.entity.MedalRankingListItem
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The city's medal ranking: the user's place, and the list page by page. A first page that fails
 * reports a network error; a later one fails the load-more; a short page ends it.
 */
class MedalRankingViewModel : ViewModel() {

    val rankingInfoData = MutableLiveData<MedalRankingInfo>()
    val rankingListData = MutableLiveData<ArrayList<MedalRankingListItem>>()
    val loadMoreEndData = MutableLiveData<Boolean>()
    val loadMoreFailData = MutableLiveData<Boolean>()
    val netErrorData = MutableLiveData<Boolean>()

    private var pageIndex = 1

    fun initRankingInfo(userId: String?, cityCode: String?) {
        ServiceLocator.getService(MedalApi::class.java).getRankingInfo(MedalRankingInfoRequest(userId, cityCode))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiResultObserver<MedalRankingInfo>() {
                override fun onApiSuccess(data: MedalRankingInfo?) {
                    data?.let { rankingInfoData.value = it }
                }
            })
    }

    fun initRankingList(cityCode: String?) {
        pageIndex = 1
        loadMoreRankingList(cityCode)
    }

    fun loadMoreRankingList(cityCode: String?) {
        val page = pageIndex
        ServiceLocator.getService(MedalApi::class.java).getRankingList(MedalRankingListRequest(cityCode, page, PAGE_SIZE))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiResultObserver<ArrayList<MedalRankingListItem>>() {
                override fun onApiSuccess(data: ArrayList<MedalRankingListItem>?) {
                    val list = data ?: arrayListOf()
                    pageIndex = page + 1
                    rankingListData.value = list
                    if (list.size < PAGE_SIZE) loadMoreEndData.value = true
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    if (page == 1) netErrorData.value = true else loadMoreFailData.value = true
                }
            })
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
