/*
 * Single-method callback receiving the state that PetLandRegistry.notifyListeners passes on.
 */
package com.hello.pet.support.petland.callback

fun interface PetLandStateListener {
    fun onChanged(state: Boolean?)
}
