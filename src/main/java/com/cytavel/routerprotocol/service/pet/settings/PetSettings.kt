/*
 * Holds process-wide mutable pet settings in one singleton, starting false, zero and empty.
 */
package com.cytavel.routerprotocol.service.pet.settings

object PetSettings {
    var enabled: Boolean = false
    var mockEnabled: Boolean = false
    var freezeEnabled: Boolean = false
    var counter: Int? = 0
    var items: List<String> = ArrayList()
}
