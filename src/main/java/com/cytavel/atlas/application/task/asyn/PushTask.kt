package com.cytavel.atlas.application.task.asyn

import cn.jpush.android.api.JPushInterface
import com.cytavel.bundlelibrary.util.ClientIdStore
import com.cytavel.startup.AppContextProvider
import com.cytavel.startup.task.Task

/**
 * Starts the push SDK and binds this device's clientId as its alias, so pushes can be sent to it.
 */
class PushTask private constructor() : Task() {

    override fun run() {
        val context = mContext ?: AppContextProvider.getApplication() ?: return
        JPushInterface.init(context)
    }

    /**
     * The alias is the clientId; nothing is bound until InitClientTask has stored one.
     */
    fun setJPushTagAndAlias() {
        val context = mContext ?: AppContextProvider.getApplication() ?: return
        val clientId = ClientIdStore.getClientId(context)
        if (isClientIdReady && !clientId.isNullOrEmpty()) {
            JPushInterface.setAlias(context, ALIAS_SEQUENCE, clientId)
        }
    }

    companion object {
        private const val ALIAS_SEQUENCE = 1

        /** Set once InitClientTask has stored the clientId the server returned. */
        @JvmField
        var isClientIdReady = false

        @JvmStatic
        fun create(): PushTask = PushTask()
    }
}
