package com.cytavel.routerprotocol

import android.app.Application
import android.os.Bundle

/**
 * A business module's lifecycle hooks beyond start-up: lazy set-up once the app is idle
 * (LazyModuleTask) and the portal's finish (ActivityFinishNotifier).
 */
interface ModuleLifecycle {

    fun onLazyInitialize(app: Application, bundle: Bundle?)

    fun onActivityFinish()
}
