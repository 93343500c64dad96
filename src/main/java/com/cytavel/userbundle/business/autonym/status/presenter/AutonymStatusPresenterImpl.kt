package com.cytavel.userbundle.business.autonym.status.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.callback.ApiResultObserver
import com.cytavel.userbundle.account.model.AliService
import com.cytavel.userbundle.account.model.api.GetCertstatusAction
import com.cytavel.userbundle.account.model.entity.CertstatusInfo
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.autonym.AutonymApi
import com.cytavel.userbundle.business.autonym.status.callback.CertificateCallback
import com.cytavel.userbundle.business.autonym.status.model.api.AutonymCanRenameAction
import com.cytavel.userbundle.business.autonym.status.model.api.AutonymGetCertificateAction
import com.cytavel.userbundle.business.autonym.status.model.api.AutonymSetCertificateAction
import com.cytavel.userbundle.business.identityinfo.api.DesensitizationApi
import com.cytavel.userbundle.business.identityinfo.model.api.GetUserInfoDesensitizationAction
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.launch

/**
 * Loads the masked identity (an empty one when the lookup fails) and the certification state
 * (certStatus 1 is certified); a name change is offered only when the server allows it, and a
 * failed call shows its message.
 */
class AutonymStatusPresenterImpl(
    context: Context,
    private var view: AutonymStatusPresenter.AutonymStatusView?,
    private val desUrl: String?
) : BasePresenter(context, view), AutonymStatusPresenter {

    override fun start() {
        view?.showLoading()
        coroutine.launch {
            val info = ServiceLocator.getService(DesensitizationApi::class.java)
                .getDesensitizedInfo(GetUserInfoDesensitizationAction()).awaitHiResponse()
            view?.hideLoading()
            if (info.isSuccess) {
                view?.showUserInfo(info.data?.realName ?: "", info.data?.personalId ?: "", info.data?.certificateTypeName)
            } else if (info.isApiFailed) {
                view?.showUserInfo("", "", null)
            }
        }
        ServiceLocator.getService(AliService::class.java).certStatus(GetCertstatusAction())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiResultObserver<CertstatusInfo>() {
                override fun onApiSuccess(entity: CertstatusInfo?) {
                    view?.showCertifiedState(entity?.certStatus == 1)
                }
            })
    }

    override fun onIdPhotoClick() {
        view?.showLoading()
        coroutine.launch {
            val result = ServiceLocator.getService(AutonymApi::class.java).checkCanRename(AutonymCanRenameAction()).awaitHiResponse()
            view?.hideLoading()
            view?.onVerifyResult(result?.isSuccess == true, result?.code, result?.msg)
        }
    }

    override fun onIdTypeClick() {
        view?.showLoading()
        coroutine.launch {
            val result = ServiceLocator.getService(AutonymApi::class.java).getCertificates(AutonymGetCertificateAction()).awaitHiResponse()
            view?.hideLoading()
            if (result.isSuccess) {
                view?.showCertificates(result.data ?: ArrayList())
            } else if (result.isApiFailed) {
                view?.showError(result.msg)
            }
        }
    }

    override fun applyCertificate(certifiedNum: Int, callback: CertificateCallback) {
        view?.showLoading()
        coroutine.launch {
            val result = ServiceLocator.getService(AutonymApi::class.java)
                .setCertificate(AutonymSetCertificateAction(certifiedNum)).awaitHiResponse()
            view?.hideLoading()
            if (result?.isSuccess == true) {
                callback.onComplete()
            } else if (result?.isApiFailed == true) {
                view?.showError(result.msg)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        view = null
    }
}
