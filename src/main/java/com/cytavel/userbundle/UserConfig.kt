package com.cytavel.userbundle

import android.app.Application
import android.os.Bundle
import com.cytavel.bundlelibrary.util.AppInfoUtil
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.routerprotocol.service.BusinessService
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.config.ServerEnvConfig
import com.cytavel.userbundle.config.UserRequestConfig
import com.cytavel.userbundle.utils.UserConfigProvider

/**
 * Starts the user module with the host app's UserModuleInitConfig ("userModuleInitConfig" in the
 * start-up extras).
 */
class UserConfig : BusinessService {

    override fun initialize(application: Application, bundle: Bundle) {
        val config = bundle.getSerializable("userModuleInitConfig") as? UserModuleInitConfig
        UserConfigProvider.instance.setUserModuleInitConfig(config ?: UserConfigProvider.getDefaultConfig())
        // The module's requests carry the app's version, its pages the environment the host hands on ("envTag").
        if (UserRequestConfig.getInstance().serverConfig == null) {
            UserRequestConfig.getInstance().serverConfig = ServerEnvConfig().apply {
                version = AppInfoUtil.getVersionName(application)
                envInfo = ServerEnvConfig.EnvInfo().apply { envName = bundle.getString("envTag") }
            }
        }
    }

    companion object {
        /** The signed-in user's id, the key of per-user flags (empty when no one is signed in). */
        @JvmStatic
        fun getUserKey(): String = AccountManager.getInstance().userInfo?.userId ?: ""
    }
}
