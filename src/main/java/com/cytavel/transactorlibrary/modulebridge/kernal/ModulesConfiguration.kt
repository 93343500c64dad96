package com.cytavel.transactorlibrary.modulebridge.kernal

import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator
import com.cytavel.transactorlibrary.modulebridge.kernal.provider.ServiceProvider
import java.util.concurrent.ConcurrentHashMap

/**
 * What the business modules registered: services by interface, navigators and actions by module.
 */
class ModulesConfiguration {

    private val services = ConcurrentHashMap<Class<*>, ServiceProvider<*>>()
    private val navigators = ConcurrentHashMap<String, Navigator>()
    private val actions = ConcurrentHashMap<String, List<String>>()

    fun <T> registerService(service: Class<in T>, provider: ServiceProvider<T>) {
        services[service] = provider
    }

    fun registerNavigator(module: String, navigator: Navigator) {
        navigators[module] = navigator
    }

    fun registerActions(module: String, actions: List<String>) {
        this.actions[module] = actions
    }
}
