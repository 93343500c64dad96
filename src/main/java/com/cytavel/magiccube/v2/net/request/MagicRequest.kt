package com.cytavel.magiccube.v2.net.request

import com.cytavel.networking.http.core.NetworkManager

/**
 * What a card's request carries of the signed-in user: the token the app's network layer sends.
 */
class MagicRequest {
    val token: String
        get() = try {
            NetworkManager.config.deviceInfoProvider.getToken() ?: ""
        } catch (e: UninitializedPropertyAccessException) {
            ""
        }
}
