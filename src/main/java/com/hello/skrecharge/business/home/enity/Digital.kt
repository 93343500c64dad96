/*
 * Digital section data holding the user's progress, which may be absent.
 */
package com.hello.skrecharge.business.home.enity

data class Digital(
    val userProgress: UserProgress?
)
