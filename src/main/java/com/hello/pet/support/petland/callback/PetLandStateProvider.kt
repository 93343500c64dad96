/*
 * Single-method source of a nullable state polled by PetLandRegistry.isAnyEnabled.
 */
package com.hello.pet.support.petland.callback

fun interface PetLandStateProvider {
    fun getState():Boolean?
}
