/*
 * Open base shared by the click, exposure and page event classes.
 */
package com.hello.pet.support.tracking.event

open class PetEvent {

}
