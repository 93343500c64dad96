package com.cytavel.atlas.utils

import android.content.Context
import com.cytavel.bundlelibrary.util.ClientIdStore
import java.util.UUID

/**
 * When the server cannot hand out a clientId, the install keeps a locally made one so later
 * requests still carry an id; the next successful init replaces it.
 */
object ClientIdFallbackHelper {

    @JvmStatic
    fun handleInitFailure(context: Context) {
        if (ClientIdStore.getClientId(context).isNullOrEmpty()) {
            ClientIdStore.setClientId(context, UUID.randomUUID().toString().replace("-", ""))
        }
    }
}
