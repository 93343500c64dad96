package com.cytavel.userbundle.business.clip

import android.content.Context
import com.cytavel.bundlelibrary.util.AppInfoUtil

object ChannelHelper {

    private const val APP_NAME: String = "demoapp"

    /**
     * Delegates to AppInfoUtil for the current channel.
     */
    fun getChannel(context: Context): String? {
        return AppInfoUtil.getChannel(context)
    }
}
