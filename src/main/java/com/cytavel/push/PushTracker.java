package com.cytavel.push;

import android.content.Context;

import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.UbtCustomEvent;

import java.util.Map;

/**
 * 推送埋点
 */
public class PushTracker {

    public static void track(Context context, String eventId, Map<String, String> params) {
        UbtCustomEvent event = new UbtCustomEvent(eventId, "platform");
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                event.putValue(entry.getKey(), entry.getValue());
            }
        }
        UbtTracker.getInstance().track(event);
    }
}
