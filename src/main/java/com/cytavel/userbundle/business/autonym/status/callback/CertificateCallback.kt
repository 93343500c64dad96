package com.cytavel.userbundle.business.autonym.status.callback

/** Told when the picked certificate type has been saved. */
interface CertificateCallback {
    fun onComplete()
}
