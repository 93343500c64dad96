/*
 * Initializes the SK business module first and the user module second, each in its own try block
 * so that a caught failure in the first does not stop the second. The user module's config is
 * built by SKLoginManager from the default config. That config is then handed to UserConfig inside
 * the same bundle the caller supplied.
 */
package com.cytavel.atlas.application.task.asyn

import android.app.Application
import android.os.Bundle
import com.hello.skrecharge.business.common.init.SKBusinessModule
import com.hello.skrecharge.business.common.login.SKLoginManager
import com.hello.skrecharge.business.common.model.entity.LoginAgreement
import com.hello.skrecharge.business.common.model.entity.SKLaunchData
import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.userbundle.UserConfig
import com.cytavel.userbundle.utils.UserConfigProvider

class ModuleInitializer {
    companion object {

        fun initModules(application: Application, bundle: Bundle) {
            try {
                SKBusinessModule.getInstance().initialize(application, bundle)
            } catch (e: NoClassDefFoundError) {
                e.printStackTrace()
                ErrorLogger.e("模块初始化", "SKBusinessModule初始化失败，${e.message}")
            }
            try {
                val userModuleManager = UserConfig()
                val defaultUserModuleInitConfig = UserConfigProvider.getDefaultConfig()
                val userModuleInitConfig = SKLoginManager.getInstance().initUserModuleConfig(application, defaultUserModuleInitConfig);
                // Registered before the user module initializes, so later launch data can push
                // login agreement updates to SKLoginManager.
                SKBusinessModule.getInstance().registerOnLaunchDataReadyListener(LoginAgreementUpdater())

                // This mutates the caller's bundle, which already carries envTag and systemCode
                // from ConstrictModuleTask, before UserConfig reads it.
                bundle.putSerializable("userModuleInitConfig", userModuleInitConfig)
                userModuleManager.initialize(application, bundle)
            } catch (e: Error) {
                e.printStackTrace()
                ErrorLogger.e("模块初始化", "UserModule初始化失败，${e.message}")
            }
        }

        class LoginAgreementUpdater : SKBusinessModule.LaunchDataListener {
            override fun onReady(data: SKLaunchData) {
                val loginAgreement: LoginAgreement? = data.loginAgreement
                // Launch data without a login agreement is ignored.
                if (loginAgreement != null) SKLoginManager.getInstance().updateLoginAgreement(loginAgreement)
            }
        }
    }
}
