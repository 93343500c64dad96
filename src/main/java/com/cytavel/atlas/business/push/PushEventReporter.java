/*
 * Turns push payloads into analytics events and, for opened notifications, also notifies the
 * server. Click and received reporting parse the payload JSON into a push-extra object and use its
 * message id, while the Gt received path uses the raw text as the id. Click reporting also reads
 * nested metric JSON and calls the push click API when that JSON carries both an action and a user
 * guid. The two JSON-parsing entry points swallow any exception, so a malformed payload is ignored
 * without an error.
 */
package com.cytavel.atlas.business.push;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.atlas.business.push.model.PushService;
import com.cytavel.atlas.business.push.model.api.NotifyServiceApi;
import com.cytavel.atlas.business.push.model.entity.MetricInfoEntity;
import com.cytavel.atlas.business.push.model.entity.NotifyService;
import com.cytavel.atlas.business.push.model.entity.PushExtra;
import com.cytavel.atlas.services.ServiceLocator;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.publicbundle.utils.JsonUtils2;

import java.util.HashMap;

/**
 * 上报消息到达、打开的事件
 **/
public class PushEventReporter {
    public static void reportClickEvent(Context context, String msg) {
        try {
            PushExtra pushExtra = JsonUtils2.fromJson(msg, PushExtra.class);
            if (pushExtra != null) {
                String msgId = pushExtra.getMsg_id();
                // A missing id only skips the click event; the metric branch below still runs.
                if (!TextUtils.isEmpty(msgId)) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("msgid", msgId);
                    UbtUtil.addClickBtn("screen_opening", "app_push", "platform", map);
                }
                String metricInfo = pushExtra.getMetric_info();
                // metric_info holds its own JSON string, which is parsed separately from the outer
                // payload.
                MetricInfoEntity infoEntity = JsonUtils2.fromJson (metricInfo,MetricInfoEntity.class);
                if(null != infoEntity){
                    NotifyService notifyService =  infoEntity.getNotifyService();
                    if(null != notifyService){
                        String action = notifyService.getAction();
                        String userGuid = notifyService.getUserGuid();
                        // The call is made only when both values are non-empty. It is
                        // fire-and-forget: the observer adds no handling, so the result is
                        // ignored.
                        if(!TextUtils.isEmpty(action) && !TextUtils.isEmpty(userGuid)){
                            NotifyServiceApi api = new NotifyServiceApi();
                            api.setUserGuid(userGuid);
                            api.setAction(action);
                            ServiceLocator.INSTANCE.getService(PushService.class).pushClickApi(api).subscribe(new ApiResultObserver<Object>() {

                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Both received paths share this exposure event, which sends the id under the msgid key with
     * fixed page and module names.
     */
    private static final void reportExposeEvent(String msgId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("msgid", msgId);
        UbtUtil.addModelExposeEvent("platform", "screen_opening", "app_push",
                "app_push", map);
    }

    public static void reportReceivedEvent(Context context, String msg) {
        try {
            PushExtra pushExtra = JsonUtils2.fromJson(msg, PushExtra.class);
            if (pushExtra != null) {
                String msgId = pushExtra.getMsg_id();
                if (!TextUtils.isEmpty(msgId)) {
                    reportExposeEvent(msgId);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Unlike reportReceivedEvent, this uses the text directly as the message id without JSON
     * parsing; empty text reports nothing.
     */
    public static void reportGtReceivedEvent(Context context, String contentText) {
        if (!TextUtils.isEmpty(contentText)) {
            reportExposeEvent(contentText);
        }
    }
}
