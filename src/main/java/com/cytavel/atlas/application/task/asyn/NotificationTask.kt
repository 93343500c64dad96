package com.cytavel.atlas.application.task.asyn

import com.cytavel.bundlelibrary.notification.NotificationChannelHelper
import com.cytavel.startup.task.Task

/**
 * Creates the app's notification channel.
 */
class NotificationTask : Task() {

    override fun run() {
        NotificationChannelHelper.createChannel(mContext)
    }
}
