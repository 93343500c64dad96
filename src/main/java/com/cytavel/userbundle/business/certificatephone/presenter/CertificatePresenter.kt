package com.cytavel.userbundle.business.certificatephone.presenter

import com.cytavel.bundlelibrary.business.presenter.base.IBasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView

/** The certificate photo page: shows whose card is asked for, uploads both sides and goes on to the check. */
interface CertificatePresenter : IBasePresenter {

    fun start()

    fun submit(frontImagePath: String, backImagePath: String)

    interface CertificatePresenterView : PresenterView {
        fun showUserInfo(realName: String, personalId: String)

        fun resetFrontViews()

        fun resetBackViews()
    }
}
