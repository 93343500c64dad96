package com.cytavel.userbundle.business.clip

import android.content.Context
import com.cytavel.channel.ChannelUtils

object ChannelHelper {

    private const val APP_NAME: String = "demoapp"

    /**
     * Delegates to ChannelUtils for the current channel.
     */
    fun getChannel(context: Context): String {
        return ChannelUtils.getChannel(context)
    }
}
