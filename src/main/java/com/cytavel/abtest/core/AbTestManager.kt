package com.cytavel.abtest.core

import android.content.Context
import com.cytavel.abtest.core.settings.AbTestSettings

/**
 * The A/B test client: keeps its settings and whose experiments apply (the signed-in user's
 * guid, or none after logout).
 */
class AbTestManager private constructor() {

    var settings: AbTestSettings? = null
        private set
    var context: Context? = null
        private set

    @Volatile
    var userGuid: String? = null
        private set

    fun onLogin() {
        userGuid = settings?.userProvider?.getUserGuid()
    }

    fun onLogout() {
        userGuid = null
    }

    companion object {
        private val instance = AbTestManager()

        @JvmStatic
        fun getInstance(): AbTestManager = instance

        @JvmStatic
        fun init(context: Context, settings: AbTestSettings) {
            instance.context = context.applicationContext
            instance.settings = settings
        }
    }
}
