/*
 * Callbacks for received IM messages, sync events and user id changes.
 */
package com.cytavel.imbundle

import com.cytavel.imbundle.db.table.ImMessage

interface ImMessageListener {

    fun onMessageReceived(message: ImMessage)

    fun onSync()

    fun onUserIdChanged(userId: String?)
}
