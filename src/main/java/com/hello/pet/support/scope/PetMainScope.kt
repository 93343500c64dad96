/*
 * One shared PetScope instance with no parent job, running on the main dispatcher.
 */
package com.hello.pet.support.scope

object PetMainScope : PetScope()
