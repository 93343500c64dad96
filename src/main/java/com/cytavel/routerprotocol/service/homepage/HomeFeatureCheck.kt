/*
 * Single yes-or-no check for whether a home feature is enabled.
 */
package com.cytavel.routerprotocol.service.homepage

interface HomeFeatureCheck {
    fun isEnabled(): Boolean
}
