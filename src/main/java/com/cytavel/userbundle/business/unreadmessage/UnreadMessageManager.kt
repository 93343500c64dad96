package com.cytavel.userbundle.business.unreadmessage

import android.content.Context
import com.cytavel.publicbundle.storage.SharedPrefsHelper

/**
 * The signed-in user's unread message count and whether a push message waits; a sign-out clears
 * both.
 */
object UnreadMessageManager {

    private var unreadCount = 0

    @JvmStatic
    var isPushMsgPresent = false
        private set

    @JvmStatic
    fun getUnreadCount() = unreadCount

    /**
     * Counts again what waits unread: the activity (push) messages kept in "unReadActivityNums"
     * and the message centre's push flag, which the push-message screens clear; tells the
     * observers.
     */
    @JvmStatic
    fun refreshUnreadCount(context: Context?) {
        if (context == null) return
        unreadCount = SharedPrefsHelper.getInstance(context).getInt("unReadActivityNums", 0)
        isPushMsgPresent = SharedPrefsHelper.getInstance(context, "sp_user_msg_center")
            .getBoolean("key_sp_user_msg_center_has_user_push_msg", false)
        UnreadMessageNotifier.notifyMessageCountChange(unreadCount, isPushMsgPresent)
    }

    @JvmStatic
    fun resetUnreadCount() {
        unreadCount = 0
        isPushMsgPresent = false
    }
}
