/*
 * Contract between a screen that handles the front and back ID photos and its presenter. The view
 * triggers photo upload or confirmation, and the presenter answers through showIdPhotoResult,
 * onConfirmSuccess and the inherited loading, error and message callbacks.
 */
package com.cytavel.userbundle.business.certificatedoublelangphone.presenter

import com.cytavel.bundlelibrary.business.presenter.base.IBasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.userbundle.business.certificatephone.datasource.UserCertificatePhotoIdResult

interface CertificateDoubleLangPhotoPresenter : IBasePresenter {

    fun confirmPhotoIds(result: UserCertificatePhotoIdResult?)
    fun uploadPhotos(prosIdPhoto: String, consIdPhoto: String)

    interface CertificateDoubleLangPhotoView : PresenterView, ErrorView, LoadingView {

        // Receives the recognized ID data, which may be null, after both photos have been uploaded
        // and processed.
        fun showIdPhotoResult(result: UserCertificatePhotoIdResult?)
        // Called once confirmPhotoIds succeeds.
        fun onConfirmSuccess()
    }
}
