/*
 * Drives the account name change screen with two requests. refreshView fetches masked identity
 * data and hands it to the view. onRename asks the server whether renaming is allowed and, if so,
 * opens the real-name screen. Each request runs on the inherited coroutine scope, shows loading
 * first, hides it once the response arrives, and then branches on success or API failure.
 */
package com.cytavel.userbundle.business.autonym.system.presenter

import android.content.Context
import android.os.Bundle

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.autonym.AutoymService
import com.cytavel.userbundle.business.autonym.status.model.api.AutonymCanRenameAction
import com.cytavel.userbundle.business.autonym.system.AutonymActivity
import com.cytavel.userbundle.business.identityinfo.datasource.UserIdentityService
import com.cytavel.userbundle.business.identityinfo.model.api.GetUserInfoDesensitizationAction
import com.cytavel.userbundle.net.UserNetClient

import kotlinx.coroutines.launch

class AccountNameChangePresenterImpl(
    context: Context,
    private var view: AccountNameChangePresenter.View?
) : AbstractMustLoginPresenter(context, view),
    AccountNameChangePresenter {

    /**
     * Put under the openType key when onRename opens AutonymActivity.
     */
    private val openType = 1007

    override fun refreshView() {
        view?.showLoading()
        coroutine.launch {
            val response = UserNetClient
                .createService(UserIdentityService::class.java)
                .getUserInfoDesensitization(GetUserInfoDesensitizationAction())
                .await()

            // Loading is hidden before branching, so it goes away even when the response is
            // neither a success nor an API failure.
            view?.hideLoading()

            if (response.isSuccess) {
                val data = response.data
                // Missing data, or a missing field, becomes an empty string rather than null.
                view?.showUserInfo(data?.realName.orEmpty(), data?.personalId.orEmpty(),
                    data?.certificateTypeName.orEmpty())
            } else if (response.isApiFailed) {
                // On API failure the view still gets showUserInfo, with all three values empty.
                view?.showUserInfo("", "", "")
            }
        }
    }

    override fun onRename(realName: String, personalId: String) {
        view?.showLoading()
        coroutine.launch {
            val response = UserNetClient
                .createService(AutoymService::class.java)
                .autonymCanRename(AutonymCanRenameAction())
                .await()
            view?.hideLoading()

            if (response.isSuccess) {
                // The name and ID come from the caller's arguments, not from the data refreshView
                // loaded.
                AutonymActivity.start(context, Bundle().also {
                    it.putInt("openType", openType)
                    it.putString("realName", realName)
                    it.putString("personalId", personalId)
                })
            } else if (response.isApiFailed) {
                // A failure without a message shows the user nothing.
                response.msg?.apply {
                    view?.showRenameFailure(this)
                }

            }
        }
    }

    override fun onCreate() {}

    override fun onDestroy() {}

    override fun onLowMemory() {}

    override fun onPause() {}

    override fun onResume() {}

    override fun onStop() {}

}
