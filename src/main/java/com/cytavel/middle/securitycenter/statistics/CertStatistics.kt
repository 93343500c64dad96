package com.cytavel.middle.securitycenter.statistics

import com.cytavel.middle.securitycenter.helper.CarCerRequestHelper

/**
 * The certification's outcome for the page that started it: report answers the page's waiting
 * request with the finish code (999 when the user left), reset drops a request still waiting.
 */
object CertStatistics {

    fun report(code: String?) {
        CarCerRequestHelper.completeCallback(code)
    }

    fun reset() {
        CarCerRequestHelper.clearPendingRequest()
    }
}
