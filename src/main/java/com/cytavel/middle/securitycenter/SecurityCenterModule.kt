package com.cytavel.middle.securitycenter

import android.app.Application
import android.os.Bundle
import com.cytavel.routerprotocol.BaseModule

/**
 * The security centre's module entry. Its screens and its face-auth service are opened on demand
 * (SecurityCenterServiceImpl), so start-up has nothing to set up, like DigitalInitializer.
 */
class SecurityCenterModule : BaseModule() {

    override fun initialize(application: Application, bundle: Bundle) {
    }
}
