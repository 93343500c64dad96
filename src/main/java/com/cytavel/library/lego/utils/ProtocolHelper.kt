package com.cytavel.library.lego.utils

import android.net.Uri
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.ActionListener
import com.cytavel.magiccube.v2.click.NativeCallListener

/**
 * The "legoCallNative" protocol between DSL cards and the page: a card's native call carries a
 * url such as "legoCallNative://lego.example/reload?cardKey=x"; the page hears it as an
 * ActionEvent "legoCallNative" whose data holds "url", "moduleKey" and "data".
 */
object ProtocolHelper {
    private const val ACTION = "legoCallNative"
    private const val CARD_KEY = "cardKey"

    /**
     * Bridges a DSL card's native calls to [listener]: params with a "url" are native calls,
     * params with an "action" (and no url) are data events.
     */
    fun createProtocol(listener: ActionListener): NativeCallListener = object : NativeCallListener {
        override fun onCallNative(params: Map<String, Any?>) {
            val url = params["url"] as? String
            val action = params["action"] as? String
            when {
                !url.isNullOrBlank() -> listener.onCallNative(url, params)
                !action.isNullOrBlank() -> listener.onDataEvent(action, HashMap(params))
            }
        }
    }

    private fun urlOf(event: ActionEvent?): String? = event?.data?.get("url") as? String

    fun isValid(event: ActionEvent?): Boolean = event?.action == ACTION && !urlOf(event).isNullOrBlank()

    /**
     * [action] is the url's scheme and path, e.g. "legoCallNative/reload".
     */
    fun isAction(event: ActionEvent?, action: String): Boolean {
        val uri = urlOf(event)?.let { Uri.parse(it) } ?: return false
        return "${uri.scheme}${uri.path ?: ""}" == action
    }

    /** A native call of a card that carries a url to go to. */
    fun isRouteEvent(event: ActionEvent?): Boolean = isValid(event)

    /** [route] is the url's path under the protocol, e.g. "order/orderDetail". */
    fun matchesRoute(event: ActionEvent?, route: String): Boolean = isAction(event, "$ACTION/$route")

    /** The parameters the card sent with its call. */
    fun getParams(event: ActionEvent?): Any? = event?.data?.get("data")

    /**
     * The card to act on: the url's "cardKey" query, else "cardKey" in the event's data.
     */
    fun cardKeyOf(event: ActionEvent?): String? {
        val fromUrl = urlOf(event)?.let { Uri.parse(it).getQueryParameter(CARD_KEY) }
        if (!fromUrl.isNullOrBlank()) return fromUrl
        return (event?.data?.get("data") as? Map<*, *>)?.get(CARD_KEY)?.toString()
    }
}
