/*
 * Contract for storing message models by page id and event type and taking them back out.
 */
package com.cytavel.advertbundle.interact.store

import com.cytavel.advertbundle.model.MsgContentModel

interface MsgStore {
    fun put(event: MsgContentModel)
    fun removePage(pageId: String)
    fun contains(pageId: String, eventType: String): Boolean
    fun take(pageId: String, eventType: String): MsgContentModel?
}
