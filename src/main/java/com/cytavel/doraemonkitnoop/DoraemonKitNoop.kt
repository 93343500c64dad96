package com.cytavel.doraemonkitnoop

import android.app.Application

/**
 * The release build's DoraemonKit: the debug toolkit is absent, so it installs nothing and never
 * overrides the environment.
 */
object DoraemonKitNoop {

    @JvmStatic
    fun init(application: Application) {
    }

    /**
     * The environment chosen in the debug toolkit, or null to keep [envTag].
     */
    @JvmStatic
    fun resolveEnvironment(envTag: String?): String? = null
}
