package com.cytavel.bifrost.jsbridge.hybrid.screenshot.utils

import java.lang.ref.WeakReference
import kotlin.reflect.KProperty

/**
 * A property held through a weak reference: reads give null once the value is collected.
 */
class Weak<T : Any>(initializer: () -> T?) {

    private var reference = WeakReference(initializer())

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T? = reference.get()

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        reference = WeakReference(value)
    }
}
