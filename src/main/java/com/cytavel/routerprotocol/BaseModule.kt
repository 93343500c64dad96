/*
 * Base class for modules, with empty lifecycle hooks and protected helpers. The registration
 * helpers pass services, navigators and action lists to the configuration held by
 * ModuleConfigHolder, so all modules register into that one object. A separate helper builds an
 * Intent from a Bundle of extras and optional flags.
 */
package com.cytavel.routerprotocol

import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.cytavel.routerprotocol.service.BusinessService
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator
import com.cytavel.transactorlibrary.modulebridge.kernal.provider.ServiceProvider
import com.cytavel.transactorlibrary.modulebridge.kernal.provider.SimpleServiceProvider

abstract class BaseModule : ModuleLifecycle, BusinessService {

	/**
	 * 用于保存当前模块注册的内容
	 */
	private val mTempConfiguration = ModuleConfigHolder.configuration

	override fun onLazyInitialize(app: Application, bundle: Bundle?) {

	}

	override fun onActivityFinish() {

	}

	//==================注册的相关方法

	@Throws(NullPointerException::class, IllegalStateException::class)
	protected open fun <T> registerService(service: Class<in T>, provider: ServiceProvider<T>) {
		mTempConfiguration.registerService(service, provider)
	}

	@Throws(NullPointerException::class, IllegalStateException::class)
	protected open fun <T> registerService(service: Class<in T>, instance: T) {
		// Wraps the instance in a SimpleServiceProvider and calls the provider overload, so a
		// subclass that overrides that overload also sees registrations made by instance.
		registerService(service, SimpleServiceProvider(instance))
	}

	protected open fun registerNavigator(module: String, navigator: Navigator) {
		mTempConfiguration.registerNavigator(module, navigator)
	}

	protected open fun registerActions(module: String, actions: List<String>) {
		mTempConfiguration.registerActions(module, actions)
	}

	/**
	 * A flag of -1 means no flags: for example, assembleIntent(null, -1) gives an empty Intent
	 * with no extras and no flags. Any other value, including 0, is passed to addFlags.
	 */
	protected open fun assembleIntent(params: Bundle?, intentFlag: Int): Intent {
		return Intent().also{
			if (params != null) {
				it.putExtras(params)
			}
			if(intentFlag != -1){
				it.addFlags(intentFlag)
			}
		}
	}



}
