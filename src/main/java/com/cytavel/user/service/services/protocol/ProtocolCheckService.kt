package com.cytavel.user.service.services.protocol

import android.app.Activity

/** Asks whether the user protocol changed and, if so, has the user agree to the new one. */
interface ProtocolCheckService {

    fun checkProtocol(activity: Activity)

    /** As [checkProtocol], then goes back to the home page. */
    fun forceProtocolChange(activity: Activity)
}
