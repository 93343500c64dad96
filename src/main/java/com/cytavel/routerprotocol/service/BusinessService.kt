package com.cytavel.routerprotocol.service

import android.app.Application
import android.os.Bundle

/**
 * A business module set up at start (ServiceInitializer), with the start-up extras.
 */
interface BusinessService {

    fun initialize(application: Application, bundle: Bundle)
}
