/*
 * Creates the app's single notification channel with id "hello_channel", and exposes that id so
 * notifications can be posted to it. On Android versions below 8.0 (API 26), createChannel does
 * nothing.
 */
package com.cytavel.bundlelibrary.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationChannelHelper {

    private static final String channelId = "hello_channel";

    public static String getChannelId() {
        return channelId;
    }

    public static void createChannel(Context context) {
        //只在android 8.0及以上创建渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String channelName = "示例应用通知";
            // Default importance. Once a channel with this id exists, Android keeps the importance
            // the user or system set, even when this is called again.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            //设置渠道描述
            mChannel.setDescription(channelName);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // getSystemService may return null; in that case no channel is created and no error is
            // raised.
            if (notificationManager == null) {
                return;
            }
            notificationManager.createNotificationChannel(mChannel);

        }
    }
}
