package com.cytavel.atlas.utils

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/**
 * Whether the user lets the app post notifications.
 */
object NotificationUtils {

    @JvmStatic
    fun isEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()
}
