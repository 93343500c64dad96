package com.cytavel.routerprotocol.service.homepage

import android.content.Context

/**
 * Told each time a page is shown (by its page id), so that the pop-ups and pushes planned for that
 * page can be shown over it. Looked up through the router; pages go on without it.
 */
interface IPageEventPushService {
    fun push(context: Context, pageId: String, params: Map<String, Any?>? = null)
}
