package com.cytavel.userbundle.business.certificatephone.contract

/** A certificate photo page: the photo popup's answers and the state after too many failed checks. */
interface CertificateView {
    fun onTakePhotoRequested()

    fun onPopupDismissed()

    /** The check failed too often: no more uploads, only the button that closes the page. */
    fun showFailedState()
}
