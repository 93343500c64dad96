/*
 * Lifecycle observer that, when the observed lifecycle stops, writes the latest badge count held
 * in BadgerLiveData to the app icon through BadgeUtil, but only on devices whose lowercased
 * manufacturer string contains one fixed vendor name. Entering the foreground does nothing.
 */
package com.cytavel.userbundle.observer;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.cytavel.userbundle.observer.model.entity.BadgerLiveData;
import com.cytavel.userbundle.utils.BadgeUtil;

public class AppLifecycleBadgerObserver implements LifecycleObserver {

    private Context appContext;

    public AppLifecycleBadgerObserver(Context application) {
        appContext = application;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onEnterForeground() {
    }

    //小米机型进入后台时设置角标
    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    void onEnterBackground() {
        final String manufacturer = Build.MANUFACTURER.toLowerCase();
        // The value is null until a count has been posted, and in that case no badge is written.
        Integer badgeCount = BadgerLiveData.getInstance().getValue();
        if (!TextUtils.isEmpty(manufacturer) && manufacturer.contains("xiaomi")) {
            if (badgeCount != null) {
                BadgeUtil.setBadgeCount(appContext, badgeCount);
            }
        }
    }
}
