package com.cytavel.userbundle.business.feedback.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.feedback.model.FeedBackService
import com.cytavel.userbundle.business.feedback.model.api.GetBusinessRequest
import kotlinx.coroutines.launch

/**
 * Loads the businesses a suggestion can be about; the one of the given type is shown selected.
 */
class BusinessTypePresenter(
    context: Context,
    private val view: BusinessSelectContract.BusinessTypeView
) : BasePresenter2(context, view) {

    fun onBusinessTypeSelected(businessType: Int) {
        view.showLoading()
        coroutine.launch {
            val response = ServiceLocator.factory.create(FeedBackService::class.java)
                .getBusiness(GetBusinessRequest()).awaitHiResponse(this@BusinessTypePresenter)
            view.hideLoading()
            val list = response.data
            if (response.isSuccess && list != null) {
                list.forEach { it.select = it.type == businessType }
                view.showBusinesses(list)
            }
        }
    }
}
