package com.cytavel.routerprotocol.service.homepage

/**
 * Router service of the homepage module; the portal asks it to reload when it comes back.
 */
interface HomepageService {
    fun refresh()
}
