/*
 * Holds process-wide pet flags, state and string list as mutable singleton fields.
 */
package com.cytavel.routerprotocol.service.pet.config

/**
 * 宠物单例
 */
object PetConfigInstance {
    var isEnabled = false

    var isVisible = false

    var isActive = false

    var petState : Int? = 0

    var petList : List<String> = ArrayList()

}
