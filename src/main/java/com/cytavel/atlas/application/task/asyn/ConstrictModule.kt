/*
 * Initializes SKBusinessModule and then UserModule from one Application and Bundle, logging a
 * failure of either step without skipping the other. The UserModule step wraps the default
 * user-module config through SKLoginManager. It registers a listener that forwards any login
 * agreement in launch data to SKLoginManager, then passes the config to UserModule in the shared
 * bundle.
 */
package com.cytavel.atlas.application.task.asyn

import android.app.Application
import android.os.Bundle

import com.hello.skrecharge.business.common.init.SKBusinessModule
import com.hello.skrecharge.business.common.login.SKLoginManager
import com.hello.skrecharge.business.common.model.entity.SKLaunchData
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.userbundle.UserModule
import com.cytavel.userbundle.utils.UserModuleConfigInstance

class ConstrictModule {

    companion object{

        fun initialize2(application: Application, bundle: Bundle) {
            try {
                SKBusinessModule.getInstance().initialize(application, bundle);
            }catch (e:NoClassDefFoundError){
                e.printStackTrace()
                HiLogger.e("模块初始化","SKBusinessModule初始化失败，"+e.message)
            }
            // 初始化 UserModule
            try {
                UserModule().apply {
                    var config = UserModuleConfigInstance.getInitConfig()
                    config = SKLoginManager.getInstance().wrapUserModuleConfig(application, config)
                    SKBusinessModule.getInstance().registerOnLaunchDataReadyListener(object :
                        SKBusinessModule.OnLaunchDataListener {
                        override fun onReady(data: SKLaunchData) {
                            data.loginAgreement?.let {
                                SKLoginManager.getInstance().updateLoginAgreement(it)
                            }
                        }

                    })
                    // The config is placed in the bundle before initialize is called with that
                    // same bundle.
                    bundle.putSerializable("userModuleInitConfig", config)
                    initialize(application, bundle)
                }
            }catch (e:Error){
                e.printStackTrace()
                HiLogger.e("模块初始化","UserModule初始化失败，"+e.message)
            }
        }

    }

}
