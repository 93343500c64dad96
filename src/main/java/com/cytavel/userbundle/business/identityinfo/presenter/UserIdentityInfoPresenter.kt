/*
 * Presenter that fetches the user's desensitized identity details and passes them to the view.
 * Each resume starts a fetch on the presenter's coroutine scope, using the DesensitizationApi
 * service obtained from ServiceLocator.
 */
package com.cytavel.userbundle.business.identityinfo.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.identityinfo.api.DesensitizationApi
import com.cytavel.userbundle.business.identityinfo.model.api.GetUserInfoDesensitizationAction
import kotlinx.coroutines.launch

class UserIdentityInfoPresenter(context: Context, private val view: IdentityInfoContract.View2) :
    BasePresenter2(context, view as PresenterView), IdentityInfoContract {

    fun getView() = view

    /**
     * Reloads on every resume, so the data is fetched again each time the screen comes back to the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        loadIdentityInfo()
    }

    private fun loadIdentityInfo() {
        view.showLoading()
        coroutine.launch {
            val service = ServiceLocator.getService(DesensitizationApi::class.java)
            val api = service.getDesensitizedInfo(GetUserInfoDesensitizationAction())
            // The view is updated only when the response reports success.
            api.awaitHiResponse(this@UserIdentityInfoPresenter).let {
                if (it.isSuccess) {
                    view.hideLoading()
                    it.data.run {
                        // A null name or ID becomes an empty string, so the view always receives
                        // non-null text.
                        view.showIdentityInfo(realName.orEmpty(), personalId.orEmpty())
                    }
                }
            }
        }
    }
}
