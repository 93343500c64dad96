package com.cytavel.userbundle.business.certificatedoublelangphone.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.certificatephone.datasource.UserCertificatePhotoIdResult

interface CertificateDoubleLangPhotoPresenter : BasePresenter {

    /**
     * A null result, or one missing either photo, is rejected before any request is made.
     */
    fun confirmPhotoId(result: UserCertificatePhotoIdResult?)
    /**
     * Both photo arguments must be non-empty.
     */
    fun submitPhoneId(prosIdPhoto: String, consIdPhoto: String)

    interface View : BaseView, ErrorMessageView, LoadingMessageView, LoadingView, MessageView {

        // Receives the data returned after both photos are uploaded.
        fun showPhotoIdResult(result: UserCertificatePhotoIdResult?)
        // Called once confirmPhotoId succeeds.
        fun showSubmitSuccess()
    }
}
