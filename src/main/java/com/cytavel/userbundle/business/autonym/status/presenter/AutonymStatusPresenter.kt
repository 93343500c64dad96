package com.cytavel.userbundle.business.autonym.status.presenter

import com.cytavel.bundlelibrary.business.presenter.base.IBasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.userbundle.business.autonym.status.callback.CertificateCallback
import com.cytavel.userbundle.business.autonym.status.model.api.CertificateInfo

/**
 * The certification status screen: loads the certified identity and whether it is certified, checks
 * that the name may be changed, lists the certificate types and saves the one picked.
 */
interface AutonymStatusPresenter : IBasePresenter {

    fun start()

    fun onIdPhotoClick()

    fun onIdTypeClick()

    fun applyCertificate(certifiedNum: Int, callback: CertificateCallback)

    interface AutonymStatusView : AlertView, PresenterView, ErrorView, ActivityLifeView {

        fun showUserInfo(realName: String, personalId: String, statusMessage: String?)

        fun showCertificates(resp: ArrayList<CertificateInfo>)

        fun showCertifiedState(certified: Boolean)

        fun onVerifyResult(isSuccess: Boolean, errorCode: Int?, message: String?)
    }
}
