/*
 * Process-wide registry holding a current lifecycle, two flags, and sets of state providers and
 * listeners; callers push a state to every listener and poll the providers for a combined result.
 */
package com.hello.pet.support.petland.callback

object PetLandRegistry {
    var current: PetLandLifecycle? = null
    var enabled: Boolean = true
    var pending: Boolean = false
    /**
     * These are sets, so adding the same instance twice keeps one entry, and that instance is
     * notified or queried once.
     */
    private val providers = mutableSetOf<PetLandStateProvider>()
    private val listeners = mutableSetOf<PetLandStateListener>()

    fun addListener(listener: PetLandStateListener) {
        listeners.add(listener)
    }

    fun addProvider(provider: PetLandStateProvider) {
        providers.add(provider)
    }

    fun removeListener(listener: PetLandStateListener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    fun removeProvider(provider: PetLandStateProvider) {
        if (providers.contains(provider)) {
            providers.remove(provider)
        }
    }

    fun notifyListeners(state: Boolean) {
        listeners.forEach {
            it.onChanged(state)
        }
    }

    // 询问所有 provider，任一返回 true 即为 true
    fun isAnyEnabled(): Boolean? {
        // Providers returning false or null don't count; with no providers the result is false.
        var result = false
        providers.forEach {
            if (it.getState() == true) {
                result = true
            }
        }
        return result
    }
}
