/*
 * Presenter for the real-name system screen. Each action shows loading, awaits one request in the
 * presenter's coroutine, hides loading, then branches on success or API failure. loadIdentityInfo
 * fills the view with desensitized identity fields, and startRename asks whether a rename is
 * allowed before it opens AutonymActivity. The view is nullable, so callbacks are skipped once it
 * is null, and the lifecycle hooks do nothing.
 */
package com.cytavel.userbundle.business.autonym.system.presenter

import android.content.Context
import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.autonym.AutonymApi
import com.cytavel.userbundle.business.autonym.status.model.api.AutonymCanRenameAction
import com.cytavel.userbundle.business.autonym.system.AutonymActivity
import com.cytavel.userbundle.business.identityinfo.api.DesensitizationApi
import com.cytavel.userbundle.business.identityinfo.model.api.GetUserInfoDesensitizationAction
import kotlinx.coroutines.launch

/**
 * 类描述 : 系统认证
 */
class AutonymSystemPresenterImpl(context: Context, private var view: AutonymSystemPresenter.AutonymSystemView?) : BasePresenter(context, view), AutonymSystemPresenter {

    /**
     * Sent as the openType extra when startRename opens AutonymActivity.
     */
    private val openType = 1007

    override fun loadIdentityInfo() {
        view?.showLoading()
        coroutine.launch {
            val identityInfo = ServiceLocator.serviceFactory.create(DesensitizationApi::class.java).getDesensitizedInfo(GetUserInfoDesensitizationAction()).awaitHiResponse()
            view?.hideLoading()
            // An API failure blanks all three fields, and any other failure leaves them as they
            // were.
            if (identityInfo.isSuccess) {
                view?.showIdentityInfo(identityInfo.data?.realName
                        ?: "", identityInfo.data?.personalId
                        ?: "", identityInfo.data?.certificateTypeName ?: "")
            } else if (identityInfo.isApiFailed) {
                view?.showIdentityInfo("", "", "")
            }
        }
    }

    override fun startRename(realName: String, personalId: String) {
        view?.showLoading()
        coroutine.launch {
            val result = ServiceLocator.serviceFactory.create(AutonymApi::class.java).checkCanRename(AutonymCanRenameAction()).awaitHiResponse()
            view?.hideLoading()
            if (result.isSuccess) {
                // Only a successful check opens the rename screen, with the caller's name and id
                // as Bundle extras.
                AutonymActivity.start(context, Bundle().apply {
                    putInt("openType", openType)
                    putString("realName", realName)
                    putString("personalId", personalId)
                })
            } else if (result.isApiFailed) {
                // Nothing is shown when the failure has a null msg.
                result.msg?.let { view?.showErrorMessage(it) }
            }
        }
    }

    override fun onCreate() {
    }

    override fun onDestroy() {
    }

    override fun onLowMemory() {
    }

    override fun onPause() {
    }

    override fun onResume() {
    }

    override fun onStop() {
    }
}
