package com.cytavel.userbundle.utils

import com.cytavel.user.service.actions.model.UserModuleInitConfig

/**
 * The user module's set-up (login options, protocol links...), as the host app handed it in.
 */
class UserConfigProvider private constructor() {

    @Volatile
    private var config: UserModuleInitConfig? = null

    fun getUserModuleInitConfig(): UserModuleInitConfig? = config

    fun setUserModuleInitConfig(config: UserModuleInitConfig?) {
        this.config = config
    }

    companion object {
        @JvmStatic
        val instance = UserConfigProvider()

        /** The defaults the host app starts from: every feature of UserModuleInitConfig on. */
        @JvmStatic
        fun getDefaultConfig(): UserModuleInitConfig = UserModuleInitConfig()
    }
}
