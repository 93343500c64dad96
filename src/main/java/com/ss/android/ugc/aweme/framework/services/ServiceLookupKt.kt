/*
 * Extension shortcuts that look up services by the reified type T; the Class or KClass receiver
 * only fixes T, and its value is never read.
 */
package com.ss.android.ugc.aweme.framework.services

import kotlin.reflect.KClass

inline fun <reified T : Any> Class<T>.getService(): T? {
    return ServiceManager.get().getService(T::class.java)
}

inline fun <reified T : Any> KClass<T>.getService(): T? {
    return ServiceManager.get().getService(T::class.java)
}

inline fun <reified T : Any> Class<T>.getServices(): Set<T> {
    return ServiceManager.get().getServices(T::class.java)
}

inline fun <reified T : Any> KClass<T>.getServices(): Set<T> {
    return ServiceManager.get().getServices(T::class.java)
}
