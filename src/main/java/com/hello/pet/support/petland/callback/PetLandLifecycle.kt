/*
 * Callback pair with start and stop hooks, held by PetLandRegistry.current.
 */
package com.hello.pet.support.petland.callback

interface PetLandLifecycle {
    fun onStart()
    fun onStop()
}
